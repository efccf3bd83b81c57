/*
 * Builds the Cloth Config screen in three categories: tooltip display, gameplay and tooltip
 * colours. Each entry starts from EaeConfig's current value and passes the edited value to an
 * EaeConfig setter when the screen saves. The screen's saving runnable also clears
 * ClientEffectPreviewCache, so previews are rebuilt under the new settings. Boolean settings
 * appear as ToggleState selectors: true opens as ENABLED and false as DISABLED.
 */
package sollania.eae.client.config;

import sollania.eae.client.ClientEffectPreviewCache;
import sollania.eae.config.EaeConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client-only Cloth Config screen.
 */
public final class EaeConfigScreen {
    private EaeConfigScreen() {
    }

    public static Screen create(Screen parent) {
        // Clearing the preview cache on save keeps tooltips from showing previews built under the
        // old settings.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("config.eat-absolutely-everything.title"))
                .setSavingRunnable(ClientEffectPreviewCache::clear);

        ConfigEntryBuilder entries = builder.entryBuilder();
        ConfigCategory tooltip = builder.getOrCreateCategory(
                Component.translatable("config.eat-absolutely-everything.category.tooltip"));

        // Kept in a local because the icon position entry below reads its live value.
        EnumListEntry<EaeConfig.IconToggleState> iconToggle = entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.icon_toggle"),
                        EaeConfig.IconToggleState.class,
                        EaeConfig.iconToggleState())
                .setDefaultValue(EaeConfig.IconToggleState.VALUE_AND_ICONS)
                .setTooltip(Component.translatable("config.eat-absolutely-everything.icon_toggle.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.IconToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setIconToggleState)
                .build();
        tooltip.addEntry(iconToggle);

        // The requirement checks the selector's unsaved on-screen value, so the position option
        // responds as soon as the toggle changes. It is available only when icons are shown,
        // meaning the toggle is not VALUE_ONLY.
        tooltip.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.icon_position"),
                        EaeConfig.IconPosition.class,
                        EaeConfig.iconPosition())
                .setDefaultValue(EaeConfig.IconPosition.BEFORE_TEXT)
                .setTooltip(Component.translatable("config.eat-absolutely-everything.icon_position.tooltip"))
                .setRequirement(() -> iconToggle.getValue() != EaeConfig.IconToggleState.VALUE_ONLY)
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.IconPosition) value).translationKey()))
                .setSaveConsumer(EaeConfig::setIconPosition)
                .build());

        // The stored boolean is shown as ToggleState. The save consumer receives the ToggleState
        // and leaves the conversion back to EaeConfig.
        tooltip.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.eat_time_cooldown"),
                        EaeConfig.ToggleState.class,
                        EaeConfig.showConsumeStats()
                                ? EaeConfig.ToggleState.ENABLED
                                : EaeConfig.ToggleState.DISABLED)
                .setDefaultValue(EaeConfig.ToggleState.ENABLED)
                .setTooltip(Component.translatable("config.eat-absolutely-everything.eat_time_cooldown.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.ToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setShowConsumeStats)
                .build());

        // Same boolean-to-ToggleState pattern, applied to the default footer setting.
        tooltip.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.default_footer"),
                        EaeConfig.ToggleState.class,
                        EaeConfig.showDefaultFooter()
                                ? EaeConfig.ToggleState.ENABLED
                                : EaeConfig.ToggleState.DISABLED)
                .setDefaultValue(EaeConfig.ToggleState.ENABLED)
                .setTooltip(Component.translatable("config.eat-absolutely-everything.default_footer.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.ToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setShowDefaultFooter)
                .build());

        // A second category; getOrCreateCategory returns the existing one if the same title is
        // requested again.
        ConfigCategory gameplay = builder.getOrCreateCategory(
                Component.translatable("config.eat-absolutely-everything.category.gameplay"));

        // Mod support switch, seeded from EaeConfig.modSupportEnabled().
        gameplay.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.mod_support"),
                        EaeConfig.ToggleState.class,
                        EaeConfig.modSupportEnabled()
                                ? EaeConfig.ToggleState.ENABLED
                                : EaeConfig.ToggleState.DISABLED)
                .setDefaultValue(EaeConfig.ToggleState.ENABLED)
                .setTooltip(Component.translatable("config.eat-absolutely-everything.mod_support.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.ToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setModSupport)
                .build());

        // Built-in advancements switch, using the same ToggleState pattern as above.
        gameplay.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.built_in_advancements"),
                        EaeConfig.ToggleState.class,
                        EaeConfig.builtInAdvancementsEnabled()
                                ? EaeConfig.ToggleState.ENABLED
                                : EaeConfig.ToggleState.DISABLED)
                .setDefaultValue(EaeConfig.ToggleState.ENABLED)
                .setTooltip(
                        Component.translatable("config.eat-absolutely-everything.built_in_advancements.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.ToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setBuiltInAdvancements)
                .build());

        // Creative cooldown override switch; its default is ENABLED, like the other toggles.
        gameplay.addEntry(entries.startEnumSelector(
                        Component.translatable("config.eat-absolutely-everything.creative_cooldown_override"),
                        EaeConfig.ToggleState.class,
                        EaeConfig.creativeCooldownOverrideEnabled()
                                ? EaeConfig.ToggleState.ENABLED
                                : EaeConfig.ToggleState.DISABLED)
                .setDefaultValue(EaeConfig.ToggleState.ENABLED)
                .setTooltip(
                        Component.translatable("config.eat-absolutely-everything.creative_cooldown_override.tooltip"))
                .setEnumNameProvider(value -> Component.translatable(
                        ((EaeConfig.ToggleState) value).translationKey()))
                .setSaveConsumer(EaeConfig::setCreativeCooldownOverride)
                .build());

        ConfigCategory colours = builder.getOrCreateCategory(
                Component.translatable("config.eat-absolutely-everything.category.tooltip_colours"));
        // One colour field per TooltipColour constant, so a new constant shows up here without
        // changes to this screen.
        for (EaeConfig.TooltipColour colour : EaeConfig.TooltipColour.values()) {
            // The hex text appended to the tooltip is read once, when the screen is built, so it
            // shows the value from opening time and not the edited one. On save, the picked int is
            // turned into a hex string by formatHexColour before it is stored.
            colours.addEntry(entries.startColorField(
                            Component.translatable(colour.translationKey()),
                            EaeConfig.tooltipColour(colour))
                    .setDefaultValue(EaeConfig.defaultTooltipColour(colour))
                    .setTooltip(Component.translatable(colour.tooltipTranslationKey())
                            .append(Component.literal(
                                    "\n" + EaeConfig.tooltipColourHex(colour))))
                    .setSaveConsumer(value -> EaeConfig.setTooltipColour(
                            colour, EaeConfig.formatHexColour(value)))
                    .build());
        }

        // Cloth builds the screen; parent is where it returns on close.
        return builder.build();
    }
}
