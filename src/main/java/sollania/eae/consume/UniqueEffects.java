/*
 * Routes each bespoke consumable effect kind to the module that checks its configuration and
 * carries it out. A fixed table pairs every supported kind with a validator and an applier.
 * validate and apply look the kind up in that table and pass the effect on. initialize, beginUse,
 * isToothBroken and tick forward lifecycle calls straight to the individual effect classes, so the
 * server can drive them all through this single entry point.
 */
package sollania.eae.consume;

import sollania.eae.consume.EffectApplier.ApplicationResult;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Dispatches the bespoke consumable effects by their kind. */
public final class UniqueEffects {
    /**
     * Holds only static members and keeps no per-instance state, so it is never instantiated.
     */
    private UniqueEffects() {}

    /**
     * Built once, when the class is first loaded, with Map.ofEntries, so the table is immutable
     * and a kind listed twice makes class initialization fail. Several kinds share the same
     * validator and applier, for example RESTORE_BASE_HEALTH and TOOTH_BREAK both go to
     * ToothEffect, and about a dozen kinds go to UtilityEffects. For those kinds the effect object
     * passed along is the only thing that tells them apart. No applier uses the hand argument.
     * Delegates that return a plain value are wrapped with ApplicationResult.of, and the others
     * return an ApplicationResult themselves.
     */
    private static final Map<ItemConsumptionDatabase.EffectKind, UniqueEffectModule> MODULES = Map.ofEntries(
            entry(ItemConsumptionDatabase.EffectKind.CLIENT_FOV,
                    SpyglassEffect::validate, (player, stack, hand, effect) -> SpyglassEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.SPAWN_EGG_ROULETTE,
                    SpawnEggRouletteEffect::validate,
                    (player, stack, hand, effect) -> SpawnEggRouletteEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.RESTORE_BASE_HEALTH,
                    ToothEffect::validate, (player, stack, hand, effect) -> ToothEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.TOOTH_BREAK,
                    ToothEffect::validate, (player, stack, hand, effect) -> ToothEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.PLAYER_HEAD_NAME,
                    PlayerHeadEffect::validate,
                    (player, stack, hand, effect) -> PlayerHeadEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.PLAYER_NAMETAG,
                    PlayerHeadEffect::validateNameTag,
                    (player, stack, hand, effect) -> PlayerHeadEffect.applyNameTag(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.SET_ON_FIRE,
                    FireEffect::validate, (player, stack, hand, effect) -> FireEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.BEDROCK_DURABILITY,
                    BedrockEffect::validate, (player, stack, hand, effect) -> BedrockEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.HEAVY_CORE,
                    HeavyCoreEffect::validate, (player, stack, hand, effect) -> HeavyCoreEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.WIND_CHARGE_LAUNCH,
                    WindChargeEffect::validate, (player, stack, hand, effect) -> WindChargeEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.CHORUS_DIMENSION_SHIFT,
                    ChorusEffect::validate, (player, stack, hand, effect) -> ChorusEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.STRIKE_LIGHTNING,
                    LightningEffect::validate, (player, stack, hand, effect) -> LightningEffect.apply(player, effect)),
            entry(ItemConsumptionDatabase.EffectKind.ALTER_TIME, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.FACE_NORTH, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.NOXIOUS_FART, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.ROCKET_LAUNCH, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.FREEZE, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.VOICE_BOX, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.REDSTONE_DUSTY, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.CONDUCTIVITY, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.SCULK_SILENCE, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.STICKY, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.BOUNCY, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.DRY_SPONGE,
                    SpongeEffect::validateDry,
                    (player, stack, hand, effect) -> ApplicationResult.of(SpongeEffect.dry(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.WET_SPONGE, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(SpongeEffect.wet(player))),
            entry(ItemConsumptionDatabase.EffectKind.CRYING_OBSIDIAN_DRIP,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 100),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.crying(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.SLIPPERY,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 600),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.slippery(player, stack, effect))),
            entry(ItemConsumptionDatabase.EffectKind.PISTON_LAUNCH,
                    PlayerActionEffects::validatePiston,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.pistonLaunch(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.NOTE_BLOCK, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.noteBlock(player))),
            entry(ItemConsumptionDatabase.EffectKind.DRAGON_EGG_TELEPORT,
                    DragonEggTeleportEffect::validate,
                    (player, stack, hand, effect) -> DragonEggTeleportEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.TOTEM_REPAYMENT,
                    TotemRepaymentEffect::validate,
                    (player, stack, hand, effect) -> TotemRepaymentEffect.apply(player, stack, effect)),
            entry(ItemConsumptionDatabase.EffectKind.BOOK_MESSAGE, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.bookMessage(player))),
            entry(ItemConsumptionDatabase.EffectKind.FACE_ITEM,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 2400),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.faceItem(player, stack, effect))),
            entry(ItemConsumptionDatabase.EffectKind.HEAD_CROP,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 2400),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.headCrop(player, stack, effect))),
            entry(ItemConsumptionDatabase.EffectKind.OCTOVISION,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 1200),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.octovision(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.ENDERVISION,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 1200),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.endervision(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.DYE_TINT,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 1200),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.dyeTint(player, stack, effect))),
            entry(ItemConsumptionDatabase.EffectKind.DRAGON_ROAR, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.dragonRoar(player))),
            entry(ItemConsumptionDatabase.EffectKind.BARRIER_PHASE,
                    BarrierPhaseEffect::validate,
                    (player, stack, hand, effect) -> ApplicationResult.of(BarrierPhaseEffect.apply(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.FACE_ORIGIN, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.faceOrigin(player))),
            entry(ItemConsumptionDatabase.EffectKind.CLEAR_PLAYER_NAMES,
                    PlayerHeadEffect::validateClear,
                    (player, stack, hand, effect) -> PlayerHeadEffect.clear(player)),
            entry(ItemConsumptionDatabase.EffectKind.LEAF_BUSH,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 1200),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.leafBush(player, stack, effect))),
            entry(ItemConsumptionDatabase.EffectKind.PUFFERFISH_SOUND, UniqueEffects::noValidation,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.pufferfishSound(player))),
            entry(ItemConsumptionDatabase.EffectKind.BED_REST,
                    PlayerActionEffects::validateBedRest,
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerActionEffects.bedRest(player))),
            entry(ItemConsumptionDatabase.EffectKind.GLOWY,
                    effect -> PlayerPresentationEffects.validateTimed(effect, 200),
                    (player, stack, hand, effect) -> ApplicationResult.of(PlayerPresentationEffects.glowy(player, effect))),
            entry(ItemConsumptionDatabase.EffectKind.LIGHT_EMISSION, UtilityEffects::validate,
                    (player, stack, hand, effect) -> UtilityEffects.apply(player, stack, effect)));

    /**
     * Runs the one-time setup of the five modules that need it, in this order. Kinds whose modules
     * are absent here, such as the spyglass or fire effects, get no setup call from this class.
     */
    public static void initialize() {
        ToothEffect.initialize();
        UtilityEffects.initialize();
        TotemRepaymentEffect.initialize();
        BarrierPhaseEffect.initialize();
        PlayerHeadEffect.initialize();
    }

    /**
     * The player argument is ignored, and only the effect's kind decides which validator runs. A
     * kind missing from the table fails here with a JsonParseException, so it surfaces like any
     * other malformed-configuration error. Otherwise the kind's own validator may throw or pass.
     * For kinds mapped to noValidation, any effect passes.
     */
    public static void validate(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        moduleFor(effect.kind()).validate().validate(effect);
    }

    /**
     * Only the spawn egg roulette module is told when a use begins, and it receives the full list
     * of resolved effects rather than a single one. No other module gets this notification.
     */
    public static void beginUse(ServerPlayer player, ItemStack stack, List<ItemConsumptionDatabase.ResolvedEffect> effects) {
        SpawnEggRouletteEffect.beginUse(player, stack, effects);
    }

    /**
     * Forwards to ToothEffect, so tooth state is owned there and only read through this class.
     */
    public static boolean isToothBroken(ServerPlayer player) {
        return ToothEffect.isBroken(player);
    }

    /**
     * Runs every periodic module once per call, in a fixed sequence. Wind charge, heavy core,
     * utility and totem repayment also receive the tick counter. The spawn egg, player action and
     * barrier modules receive only the server.
     */
    public static void tick(MinecraftServer server, long tick) {
        SpawnEggRouletteEffect.tick(server);
        WindChargeEffect.tick(server, tick);
        HeavyCoreEffect.tick(server, tick);
        UtilityEffects.tick(server, tick);
        PlayerActionEffects.tick(server);
        // Presentation effects are ticked per player, once for each player currently online.
        // Players who have left get no tick from this loop.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PlayerPresentationEffects.tick(player);
        }
        TotemRepaymentEffect.tick(server, tick);
        BarrierPhaseEffect.tick(server);
    }

    /**
     * Looks the kind up again instead of trusting an earlier validate call. An unsupported kind
     * therefore fails with the same JsonParseException here too. The result is whatever the kind's
     * applier returns, already wrapped as an ApplicationResult.
     */
    public static ApplicationResult apply(
            ServerPlayer player,
            ItemStack stack,
            InteractionHand hand,
            ItemConsumptionDatabase.ConsumableEffect effect
    ) {
        return moduleFor(effect.kind()).apply().apply(player, stack, hand, effect);
    }

    /**
     * Keeps the table definition compact by pairing a kind with its validator and applier in one
     * UniqueEffectModule.
     */
    private static Map.Entry<ItemConsumptionDatabase.EffectKind, UniqueEffectModule> entry(
            ItemConsumptionDatabase.EffectKind kind,
            EffectValidator validate,
            EffectApplication apply
    ) {
        return Map.entry(kind, new UniqueEffectModule(validate, apply));
    }

    /**
     * Used for kinds whose appliers take only the player, so the effect has no fields to check. It
     * accepts every effect and never throws.
     */
    private static void noValidation(ItemConsumptionDatabase.ConsumableEffect effect) {
    }

    /**
     * Centralizes the lookup so validation and application reject unknown kinds with the same
     * message. For example, a kind absent from MODULES yields the message "Unsupported unique
     * effect type '<kind>'." with the kind's string form. A null kind also fails instead of
     * returning, because Map.ofEntries maps reject null lookups.
     */
    private static UniqueEffectModule moduleFor(ItemConsumptionDatabase.EffectKind kind) {
        UniqueEffectModule module = MODULES.get(kind);
        // A missing module is turned into a parse error instead of being left to fail later with a
        // NullPointerException at the call site.
        if (module == null) {
            throw new JsonParseException("Unsupported unique effect type '" + kind + "'.");
        }
        return module;
    }

    /**
     * The record's accessors share their names with the interface methods, which is why callers
     * write validate().validate(...) and apply().apply(...).
     */
    private record UniqueEffectModule(EffectValidator validate, EffectApplication apply) {}

    /**
     * Returns nothing, so the only way to reject an effect's configuration is by throwing.
     */
    @FunctionalInterface
    private interface EffectValidator {
        void validate(ItemConsumptionDatabase.ConsumableEffect effect);
    }

    /**
     * Receives the hand as well as the stack, although no current table entry reads the hand.
     */
    @FunctionalInterface
    private interface EffectApplication {
        ApplicationResult apply(
                ServerPlayer player,
                ItemStack stack,
                InteractionHand hand,
                ItemConsumptionDatabase.ConsumableEffect effect
        );
    }
}
