/*
 * Implements the consumable effects that need custom server logic, through a table that maps each
 * effect kind to a validator and an application. The validator runs on parsed effect data, and the
 * application runs when a player eats an item. Most applications only add a custom status effect
 * or a player attachment. The per-tick method then acts on those markers: it holds the freeze
 * state, drops burning once the fire is out, sends redstone and rocket-trail particles, rolls
 * lightning strikes for conductivity, and places or restores a light block for light emission.
 * initialize registers death and damage listeners that undo this state. Sticky wall sliding is
 * driven by an outside collision hook, and the sculk queries let other code decide whether to mute
 * a sound.
 */
package sollania.eae.consume;

import sollania.eae.component.EaeDataComponents;
import sollania.eae.config.EaeConfig;
import sollania.eae.consume.EffectApplier.ApplicationResult;
import sollania.eae.consume.ItemConsumptionDatabase.ConsumableEffect;
import sollania.eae.consume.ItemConsumptionDatabase.EffectKind;
import sollania.eae.consume.state.StatusDisplayService;
import sollania.eae.network.EaeNetworking;

import com.google.gson.JsonParseException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Implements unique effects whose behaviour cannot be expressed by generic
 * status effects, movement overlays, or attribute modifiers alone.
 */
public final class UtilityEffects {
    /**
     * Upper bound for the noxious fart radius, used both when validating and when applying.
     */
    private static final int MAX_RADIUS = 32;
    /**
     * Shared upper bound for every duration_ticks field read in this class.
     */
    private static final int MAX_DURATION = UniqueEffectJson.MAX_DURATION_TICKS;

    /**
     * Every fall-mitigation grant passes this one modifier id, so rocket launches and other
     * callers of grantFallMitigation all use the same modifier slot.
     */
    private static final Identifier FALL_DAMAGE_MODIFIER = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything",
            "utility/launch_fall_damage"
    );

    /**
     * Largest gap, in blocks, between the player's box and a block face for the face to count as
     * touched by a sticky player.
     */
    private static final double STICKY_CONTACT_REACH = 0.085;
    /**
     * While stuck to a wall, vertical speed is clamped to at most this much downward per tick.
     */
    private static final double STICKY_WALL_FALL_SPEED = 0.055;
    /**
     * While stuck to a wall, vertical speed is clamped to at most this much upward per tick.
     */
    private static final double STICKY_WALL_RISE_SPEED = 0.075;

    // Players whose frozen state is held by FROZEN, reset once when it ends.
    private static final Set<UUID> FROZEN_HELD = new HashSet<>();

    /**
     * Map.ofEntries rejects a duplicate kind when the class initialises, and a kind missing here
     * makes handler throw. The lambdas adapt helpers that ignore the eaten stack to the
     * three-argument application shape. Rocket launch, voice box, sticky, bouncy and light
     * emission take the stack directly because they read its components.
     */
    private static final Map<EffectKind, UtilityHandler> EFFECTS = Map.ofEntries(
            entry(EffectKind.ALTER_TIME, UtilityEffects::validateAlterTime,
                    (player, stack, effect) -> alterTime(player, effect)),
            entry(EffectKind.FACE_NORTH, UtilityEffects::noValidation,
                    (player, stack, effect) -> faceNorth(player)),
            entry(EffectKind.NOXIOUS_FART, UtilityEffects::validateNoxiousFart,
                    (player, stack, effect) -> noxiousFart(player, effect)),
            entry(EffectKind.ROCKET_LAUNCH, UtilityEffects::validateRocketLaunch,
                    UtilityEffects::rocketLaunch),
            entry(EffectKind.FREEZE, UtilityEffects::validateTimed,
                    (player, stack, effect) -> freeze(player, effect)),
            entry(EffectKind.VOICE_BOX, UtilityEffects::validateTimed,
                    UtilityEffects::voiceBox),
            entry(EffectKind.REDSTONE_DUSTY, UtilityEffects::validateTimed,
                    (player, stack, effect) -> redstoneDusty(player, effect)),
            entry(EffectKind.CONDUCTIVITY, UtilityEffects::validateConductivity,
                    (player, stack, effect) -> conductivity(player, effect)),
            entry(EffectKind.SCULK_SILENCE, UtilityEffects::validateTimed,
                    (player, stack, effect) -> sculkSilence(player, effect)),
            entry(EffectKind.STICKY, UtilityEffects::validateTimed,
                    UtilityEffects::sticky),
            entry(EffectKind.BOUNCY, UtilityEffects::validateTimed,
                    UtilityEffects::bouncy),
            entry(EffectKind.LIGHT_EMISSION, UtilityEffects::validateLightEmission,
                    UtilityEffects::lightEmission)
    );

    /**
     * Static-only holder; never instantiated.
     */
    private UtilityEffects() {
    }

    /**
     * Registers cleanup of utility mechanics on death and on lightning damage.
     */
    static void initialize() {
        // On death, every utility status effect, the rocket-trail attachment and any placed light
        // block are removed, and the reflective freeze values are reset.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer player) {
                clear(player);
            }
        });

        // Any lightning damage ends conductivity, whether the bolt came from tickConductivity or
        // from ordinary weather, so a player is struck at most once per conductivity effect
        // through that path.
        ServerLivingEntityEvents.AFTER_DAMAGE.register(
                (entity, source, baseDamageTaken, damageTaken, blocked) -> {
                    if (entity instanceof ServerPlayer player && isLightningDamage(source)) {
                        clearConductivity(player);
                    }
                }
        );
    }

    /**
     * Validates a parsed utility effect.
     */
    static void validate(ConsumableEffect effect) {
        // The validators read the same field names, defaults and bounds as the matching
        // applications read later. This lets bad data surface when effects are parsed rather than
        // when an item is eaten.
        handler(effect.kind()).validator().validate(effect);
    }

    /**
     * Applies a utility effect through its registered handler.
     */
    static ApplicationResult apply(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // The handler's boolean goes to ApplicationResult.of. Applications return false only in
        // their failure branches, such as a missing server or no usable explosion method.
        return ApplicationResult.of(handler(effect.kind()).application().apply(player, stack, effect));
    }

    private static Map.Entry<EffectKind, UtilityHandler> entry(
            EffectKind kind,
            UtilityValidator validator,
            UtilityApplication application
    ) {
        // Bundles a kind's validator and application so both are looked up together by handler.
        return Map.entry(kind, new UtilityHandler(validator, application));
    }

    private static UtilityHandler handler(EffectKind kind) {
        // A null here means the kind has no utility handler. The JsonParseException thrown next
        // has the same type as parse errors, so callers can treat it as invalid effect data.
        UtilityHandler handler = EFFECTS.get(kind);
        if (handler == null) {
            throw new JsonParseException("Unsupported utility effect '" + kind + "'.");
        }
        return handler;
    }

    private static void validateAlterTime(ConsumableEffect effect) {
        // minimum_ticks defaults to 100 within 1..24000, and it becomes the lower bound for
        // maximum_ticks. For example, minimum 500 with the default maximum 1000 passes, while an
        // explicit maximum of 400 is rejected by that bound.
        int minimum = UniqueEffectJson.optionalInt(
                effect.data(),
                "minimum_ticks",
                100,
                1,
                24000
        );
        int maximum = UniqueEffectJson.optionalInt(
                effect.data(),
                "maximum_ticks",
                1000,
                minimum,
                24000
        );
        if (maximum < minimum) {
            throw new JsonParseException("maximum_ticks must not be lower than minimum_ticks.");
        }
    }

    /**
     * radius has no default and must lie between 0.5 and MAX_RADIUS.
     */
    private static void validateNoxiousFart(ConsumableEffect effect) {
        UniqueEffectJson.requiredFloat(
                effect.data(),
                "radius",
                0.5F,
                MAX_RADIUS
        );
    }

    private static void validateRocketLaunch(ConsumableEffect effect) {
        // max_flight defaults to 3 and must lie between 1 and 10.
        UniqueEffectJson.optionalInt(
                effect.data(),
                "max_flight",
                3,
                1,
                10
        );
    }

    private static void validateTimed(ConsumableEffect effect) {
        // Shared by every kind whose only field is duration_ticks: default 200, range
        // 1..MAX_DURATION.
        UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        );
    }

    private static void validateConductivity(ConsumableEffect effect) {
        // chance is a required percentage from 1 to 100; the duration is then checked like any
        // timed effect.
        UniqueEffectJson.requiredInt(
                effect.data(),
                "chance",
                1,
                100
        );
        validateTimed(effect);
    }

    private static void validateLightEmission(ConsumableEffect effect) {
        // Light emission has a longer default duration (1200 ticks) than other timed effects, and
        // light_level defaults to full brightness within 0..15.
        UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                1200,
                1,
                MAX_DURATION
        );
        UniqueEffectJson.optionalInt(
                effect.data(),
                "light_level",
                15,
                0,
                15
        );
    }

    /**
     * Face north reads no data, so there is nothing to check.
     */
    private static void noValidation(ConsumableEffect effect) {
    }

    /**
     * Advances server-tick based utility effects.
     */
    static void tick(MinecraftServer server, long tick) {
        // Each helper loops over every online player itself. Redstone dust acts only on even ticks
        // and conductivity once every 20 ticks, both keyed on the tick value passed in.
        tickFreezing(server);
        tickBurning(server);
        tickRedstoneDust(server, tick);
        tickConductivity(server, tick);
        tickRocketTrail(server, tick);
        tickLightEmission(server);
    }

    /**
     * Temporarily reduces the player's fall damage for the given duration.
     */
    public static void grantFallMitigation(ServerPlayer player, int durationTicks) {
        // With ADD_MULTIPLIED_TOTAL the final multiplier is scaled by (1 + amount), so -0.75
        // leaves 25% of normal fall damage. Durations of zero or below are raised to one tick.
        EffectApplier.applyTemporaryModifier(
                player,
                Attributes.FALL_DAMAGE_MULTIPLIER,
                FALL_DAMAGE_MODIFIER,
                -0.75,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL,
                Math.max(1, durationTicks)
        );
    }

    /**
     * Returns whether an entity has been muted by Sculk Silence.
     */
    public static boolean isSculkMuted(Entity entity) {
        // Non-living entities can never carry the effect, so they are never muted.
        return entity instanceof LivingEntity living
                && living.hasEffect(StatusEffects.SCULK_SILENCE);
    }

    /**
     * Determines whether a sound at the given position originates inside a
     * muted player's slightly enlarged hitbox.
     */
    public static boolean isSculkMutedPlayerSoundAt(Level level, double x, double y, double z) {
        // Each side of the box grows by 1.25 blocks, so a 0.6 by 1.8 player box becomes 3.1 wide
        // and 4.3 tall. The loop returns at the first muted player whose enlarged box holds the
        // point.
        for (Player player : level.players()) {
            if (isSculkMuted(player) && player.getBoundingBox().inflate(1.25, 1.25, 1.25).contains(x, y, z)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing FROZEN alone would leave the frozen ticks and powder-snow flag that were set
     * reflectively, so both are reset explicitly. clearLightAnchor restores the placed light block
     * and drops its attachment.
     */
    private static void clear(ServerPlayer player) {
        clearLightAnchor(player);
        player.removeAttached(EaeDataComponents.ROCKET_TRAIL_UNTIL);
        player.removeEffect(StatusEffects.FROZEN);
        player.removeEffect(StatusEffects.VOICE_BOX);
        player.removeEffect(StatusEffects.BURNING);
        player.removeEffect(StatusEffects.REDSTONE_DUSTY);
        player.removeEffect(StatusEffects.CONDUCTIVITY);
        player.removeEffect(StatusEffects.SCULK_SILENCE);
        player.removeEffect(StatusEffects.STICKY);
        player.removeEffect(StatusEffects.BOUNCY);
        player.removeEffect(StatusEffects.SLIPPERY);
        player.removeEffect(StatusEffects.LIGHT_EMISSION);
        setFrozenTicks(player, 0);
        setPowderSnowState(player, false);
    }

    private static boolean alterTime(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        // The same fields as validateAlterTime are re-read here, so the bounds hold even for data
        // that bypassed validation.
        int minimum = UniqueEffectJson.optionalInt(
                effect.data(),
                "minimum_ticks",
                100,
                1,
                24000
        );
        int maximum = UniqueEffectJson.optionalInt(
                effect.data(),
                "maximum_ticks",
                1000,
                minimum,
                24000
        );
        // nextInt excludes its bound, hence the +1. With minimum 100 and maximum 1000,
        // nextInt(901) yields 0..900, so between 100 and 1000 ticks are added.
        int added = minimum + player.getRandom().nextInt(maximum - minimum + 1);

        ServerLevel level = player.level();
        MinecraftServer server = level.getServer();
        // Without a server nothing is changed and the item reports failure.
        if (server == null) {
            return false;
        }

        // Advance the overworld clock.
        server.clockManager().addTicks(
                server.registryAccess().getOrThrow(WorldClocks.OVERWORLD),
                added
        );

        // Simulate random ticks on nearby plants, bounded for large leaps.
        accelerateNearbyPlants(player, Math.max(12, Math.min(64, added / 100)));
        // The caller passes added / 100 clamped to 12..64 plant ticks. For example, 1000 added
        // ticks gives 10, raised to 12, and 24000 gives 240, capped at 64.
        return true;
    }

    /**
     * Scans an 81 by 13 by 81 box around the player, 85,293 positions, and gives each growable
     * block up to ticksPerPlant random ticks. A block stops early once it is no longer growable,
     * for example when a sapling has become a tree.
     */
    private static void accelerateNearbyPlants(ServerPlayer player, int ticksPerPlant) {
        ServerLevel level = player.level();
        BlockPos centre = player.blockPosition();
        // Positions from betweenClosed are a reused mutable cursor, so pos is only used inside its
        // own iteration.
        for (BlockPos pos : BlockPos.betweenClosed(
                centre.offset(-40, -6, -40),
                centre.offset(40, 6, 40)
        )) {
            BlockState state = level.getBlockState(pos);
            if (!isClockGrowable(state)) {
                continue;
            }
            for (int tick = 0; tick < ticksPerPlant; tick++) {
                // The state is read again each round because a random tick can replace the block,
                // such as a crop stage advancing.
                BlockState current = level.getBlockState(pos);
                if (!isClockGrowable(current)) {
                    break;
                }
                current.randomTick(level, pos, level.getRandom());
            }
        }
    }

    /**
     * Tagged crops and saplings count as long as they still random-tick. Other blocks count only
     * with mod support on, when they random-tick, come from a namespace other than minecraft, and
     * have a path containing one of the listed words; for example a modded block with path
     * tomato_crop qualifies.
     */
    private static boolean isClockGrowable(BlockState state) {
        if (state.is(BlockTags.CROPS) || state.is(BlockItemTags.SAPLINGS.block())) {
            return state.isRandomlyTicking();
        }
        if (!EaeConfig.modSupportEnabled() || !state.isRandomlyTicking()) {
            return false;
        }
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Unregistered blocks and vanilla blocks outside the two tags are never accelerated.
        if (id == null || id.getNamespace().equals("minecraft")) {
            return false;
        }
        String path = id.getPath();
        return path.contains("crop")
                || path.contains("sapling")
                || path.contains("seedling")
                || path.contains("berry")
                || path.contains("cane")
                || path.contains("bush");
    }

    /**
     * The rotation goes through a teleport to the player's own coordinates so the client receives
     * yaw 180 and keeps its current pitch. Head and body yaw are then matched on the server.
     */
    private static boolean faceNorth(ServerPlayer player) {
        float northYaw = 180.0F;
        player.connection.teleport(
                player.getX(),
                player.getY(),
                player.getZ(),
                northYaw,
                player.getXRot()
        );
        player.setYHeadRot(northYaw);
        player.setYBodyRot(northYaw);
        return true;
    }

    /**
     * Creates a real explosion at the player, who is kept invulnerable while it
     * happens.
     */
    private static boolean noxiousFart(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        float radius = UniqueEffectJson.requiredFloat(
                effect.data(),
                "radius",
                0.5F,
                MAX_RADIUS
        );
        // The previous flag is saved so an already invulnerable player stays invulnerable. The
        // finally block restores it even if the explosion throws.
        boolean wasInvulnerable = player.isInvulnerable();
        player.setInvulnerable(true);
        try {
            return invokeVanillaExplosion(player, radius);
        } finally {
            player.setInvulnerable(wasInvulnerable);
        }
    }

    /**
     * Scans the level's public instance methods named explode and fills each one's parameters by
     * type. The first overload that can be filled and invoked without a reflective exception wins.
     * getMethods returns methods in no particular order, so which matching overload runs first is
     * not fixed. An exception thrown inside explode arrives as InvocationTargetException, which is
     * also caught, so the next overload is tried.
     */
    private static boolean invokeVanillaExplosion(ServerPlayer player, float radius) {
        ServerLevel level = player.level();
        for (Method method : level.getClass().getMethods()) {
            if (!method.getName().equals("explode") || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object[] arguments = explosionArguments(method.getParameterTypes(), player, radius);
            if (arguments == null) {
                continue;
            }
            try {
                method.invoke(level, arguments);
                return true;
            } catch (ReflectiveOperationException ignored) {
                // Try the next overload; otherwise fail after the loop instead
                // of throwing through item consumption.
            }
        }
        return false;
    }

    /**
     * Builds an argument array from parameter types alone: entities get the player, damage sources
     * and damage calculators get null, and Vec3 gets the position. Doubles are filled as x, y, z
     * in order, every float gets the radius, booleans get false, and enums get the first of BLOCK,
     * TNT, MOB, NONE that the enum defines. For example, (Entity, double, double, double, float,
     * boolean, enum) becomes player, x, y, z, radius, false and that enum constant. Any other
     * parameter type, or a signature with no float, returns null so the overload is skipped.
     */
    private static Object[] explosionArguments(Class<?>[] types, ServerPlayer player, float radius) {
        Object[] arguments = new Object[types.length];
        int doubleIndex = 0;
        boolean sawPower = false;
        for (int index = 0; index < types.length; index++) {
            Class<?> type = types[index];
            String name = type.getName();
            if (Entity.class.isAssignableFrom(type)) {
                arguments[index] = player;
            } else if (name.endsWith("DamageSource") || name.endsWith("ExplosionDamageCalculator")) {
                arguments[index] = null;
            } else if (type == Vec3.class) {
                arguments[index] = player.position();
            } else if (type == double.class || type == Double.class) {
                // A fourth or later double also receives the Z coordinate.
                arguments[index] = switch (doubleIndex++) {
                    case 0 -> player.getX();
                    case 1 -> player.getY();
                    default -> player.getZ();
                };
            } else if (type == float.class || type == Float.class) {
                arguments[index] = radius;
                sawPower = true;
            } else if (type == boolean.class || type == Boolean.class) {
                arguments[index] = false;
            } else if (type.isEnum()) {
                Object choice = enumValue(type, "BLOCK", "TNT", "MOB", "NONE");
                if (choice == null) {
                    return null;
                }
                arguments[index] = choice;
            } else {
                return null;
            }
        }
        // The float is the explosion power, so a signature without one is rejected.
        return sawPower ? arguments : null;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name the enum lacks, so names are tried
     * in order, and null means none exists.
     */
    private static Object enumValue(Class<?> enumType, String... preferredNames) {
        for (String name : preferredNames) {
            try {
                return Enum.valueOf(enumType.asSubclass(Enum.class), name);
            } catch (IllegalArgumentException ignored) {
                // Try the next preferred constant name.
            }
        }
        return null;
    }

    /**
     * Uses the stack's firework flight duration for both the impulse and the
     * trail duration.
     */
    private static boolean rocketLaunch(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // max_flight caps the stack's own flight duration. A stack with flight 2 and the default
        // cap 3 keeps 2, so height is 4 and the upward velocity is sqrt(0.64) + 0.08 = 0.88. A
        // non-firework stack counts as flight 1, which gives about 0.646.
        int maxFlight = UniqueEffectJson.optionalInt(
                effect.data(),
                "max_flight",
                3,
                1,
                10
        );
        int flight = Math.min(maxFlight, Math.max(1, fireworkFlightDuration(stack)));

        double height = flight * 2.0;
        double velocity = Math.sqrt(height * 0.16) + 0.08;
        player.setDeltaMovement(player.getDeltaMovement().add(0.0, velocity, 0.0));
        // Marking the player makes the server send the changed velocity to the client.
        player.hurtMarked = true;

        // Extend the trail expiry, never shorten it.
        long expiresAt = EffectApplier.currentServerTick() + Math.max(10, flight * 20);
        // A missing attachment reads as 0, so any new expiry wins. Flight 2 gives an expiry 40
        // ticks ahead, and an earlier launch with a later expiry keeps its value.
        long previous = player.getAttachedOrElse(EaeDataComponents.ROCKET_TRAIL_UNTIL, 0L);
        player.setAttached(EaeDataComponents.ROCKET_TRAIL_UNTIL, Math.max(previous, expiresAt));
        // Launching always adds 600 ticks of reduced fall damage through the shared modifier.
        grantFallMitigation(player, 600);
        return true;
    }

    /**
     * Stacks without the firework component count as flight 1, and the component's value is
     * clamped to 1..10.
     */
    private static int fireworkFlightDuration(ItemStack stack) {
        Fireworks fireworks = stack.get(DataComponents.FIREWORKS);
        return fireworks == null ? 1 : Math.max(1, Math.min(10, fireworks.flightDuration()));
    }

    private static boolean freeze(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        // The frozen values are set here immediately instead of waiting for the next tickFreezing
        // pass, using the same 140 that pass holds.
        int duration = UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        );
        player.addEffect(new MobEffectInstance(
                StatusEffects.FROZEN, duration, 0, false, false, true
        ));
        setFrozenTicks(player, 140);
        setPowderSnowState(player, true);
        return true;
    }

    private static boolean voiceBox(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // The voice box never lasts longer than 200 ticks, even if the data asks for more; for
        // example, a duration_ticks of 600 becomes 200.
        int duration = Math.min(200, UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        ));
        // itemSound returns null for stacks with no jukebox song, no instrument and no disc-named
        // item id.
        SoundEvent sound = itemSound(stack);
        Identifier soundId = sound == null
                ? null
                : BuiltInRegistries.SOUND_EVENT.getKey(sound);
        player.addEffect(new MobEffectInstance(
                StatusEffects.VOICE_BOX, duration, 0, false, false, true
        ));
        // The effect is still applied and success reported when there is no sound or the player is
        // sculk-muted; only the broadcast is skipped.
        if (soundId == null || isSculkMuted(player)) {
            return true;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return false;
        }
        // The payload carries the eater's entity id, the sound id and the capped duration. The
        // distance test compares against 1024, which is 32 squared.
        EaeNetworking.VoiceBoxPayload payload = new EaeNetworking.VoiceBoxPayload(
                player.getId(), soundId, duration
        );
        // Send only to players in the same level within 32 blocks.
        for (ServerPlayer audience : server.getPlayerList().getPlayers()) {
            if (audience.level() == player.level()
                    && audience.distanceToSqr(player) <= 1024.0) {
                ServerPlayNetworking.send(audience, payload);
            }
        }
        return true;
    }

    private static boolean redstoneDusty(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        // Only the status effect is added; tickRedstoneDust emits the particles while it lasts.
        int duration = UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        );
        player.addEffect(new MobEffectInstance(
                StatusEffects.REDSTONE_DUSTY, duration, 0, false, false, true
        ));
        return true;
    }

    private static boolean conductivity(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        // The chance is stored as amplifier chance - 1, so amplifiers run 0..99 for 1..100
        // percent. When merging with an existing effect, the higher chance and the longer duration
        // win: an existing 50% effect (amplifier 49) with 100 ticks left, plus chance 20 and 200
        // ticks, becomes amplifier 49 for 200 ticks.
        int chance = UniqueEffectJson.requiredInt(
                effect.data(),
                "chance",
                1,
                100
        );
        int duration = UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        );
        MobEffectInstance previous = player.getEffect(StatusEffects.CONDUCTIVITY);
        int amplifier = Math.max(chance - 1,
                previous == null ? 0 : previous.getAmplifier());
        int mergedDuration = Math.max(duration,
                previous == null ? 0 : previous.getDuration());
        // Replace the effect so the merged values take effect.
        player.removeEffect(StatusEffects.CONDUCTIVITY);
        player.addEffect(new MobEffectInstance(
                StatusEffects.CONDUCTIVITY,
                mergedDuration,
                amplifier,
                false,
                false,
                true
        ));
        return true;
    }

    private static boolean sculkSilence(
            ServerPlayer player,
            ConsumableEffect effect
    ) {
        // Only the status effect is added; isSculkMuted and the sticky slide sounds check for it.
        int duration = UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                200,
                1,
                MAX_DURATION
        );
        player.addEffect(new MobEffectInstance(
                StatusEffects.SCULK_SILENCE, duration, 0, false, false, true
        ));
        return true;
    }

    private static boolean sticky(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // The duration comes from MovementEffectDurations with 200 as the fallback. The amplifier
        // comes from StatusDisplayService rather than from the effect data.
        int duration = MovementEffectDurations.sticky(stack, effect, 200);
        player.addEffect(new MobEffectInstance(
                StatusEffects.STICKY,
                duration,
                StatusDisplayService.nextMovementOverlayAmplifier(player),
                false,
                false,
                true
        ));
        return true;
    }

    private static boolean bouncy(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // Same shape as sticky, with the bouncy duration helper and the same 200-tick fallback.
        int duration = MovementEffectDurations.bouncy(stack, effect, 200);
        player.addEffect(new MobEffectInstance(
                StatusEffects.BOUNCY,
                duration,
                StatusDisplayService.nextMovementOverlayAmplifier(player),
                false,
                false,
                true
        ));
        return true;
    }

    private static boolean lightEmission(
            ServerPlayer player,
            ItemStack stack,
            ConsumableEffect effect
    ) {
        // The light level is stored as the effect's amplifier. For the light item, the level in
        // its block-state component overrides light_level, clamped to 0..15.
        int level = UniqueEffectJson.optionalInt(
                effect.data(),
                "light_level",
                15,
                0,
                15
        );
        if (stack.is(Items.LIGHT)) {
            BlockItemStateProperties properties = stack.get(DataComponents.BLOCK_STATE);
            Integer stackLevel = properties == null ? null : properties.get(LightBlock.LEVEL);
            if (stackLevel != null) {
                level = Math.max(0, Math.min(15, stackLevel));
            }
        }
        int duration = UniqueEffectJson.optionalInt(
                effect.data(),
                "duration_ticks",
                1200,
                1,
                MAX_DURATION
        );
        // Removing first means a dimmer or shorter new effect replaces the old one outright; plain
        // addEffect keeps the higher amplifier or longer duration of the two.
        player.removeEffect(StatusEffects.LIGHT_EMISSION);
        player.addEffect(new MobEffectInstance(
                StatusEffects.LIGHT_EMISSION, duration, level, false, false, true
        ));
        return true;
    }

    /**
     * Maintains at most one reverting light source per player.
     */
    private static void tickLightEmission(MinecraftServer server) {
        // Each tick, every online player gets one of three outcomes: the light is removed, kept as
        // it is, or moved. It is removed when the player is dead or lacks the effect. It is kept
        // when the recorded anchor is in the player's dimension at the current target, still holds
        // the block that was placed, and has the right level. In any other case the old block is
        // restored before a new one is placed, so moving one block restores the old spot and
        // lights the new one.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance emission = player.getEffect(StatusEffects.LIGHT_EMISSION);
            if (!player.isAlive() || emission == null) {
                clearLightAnchor(player);
                continue;
            }
            // Clamped again because the amplifier may come from any source of the effect, not only
            // lightEmission.
            int level = Math.max(0, Math.min(15, emission.getAmplifier()));
            BlockPos target = findLightAnchor(player);
            EaeDataComponents.LightAnchor previous = player.getAttached(EaeDataComponents.LIGHT_ANCHOR);
            if (previous != null
                    && target != null
                    && previous.dimension() == player.level().dimension()
                    && previous.position().equals(target)
                    && player.level().getBlockState(target).equals(previous.placedState())
                    && previous.placedState().getValue(LightBlock.LEVEL) == level) {
                continue;
            }

            clearLightAnchor(player);
            if (target == null) {
                continue;
            }
            BlockState original = player.level().getBlockState(target);
            // An existing light block is left alone; the player's own anchor was already restored
            // above, so this block belongs to something else. Any solid block other than water is
            // also left alone.
            if (original.is(Blocks.LIGHT)
                    || (!original.isAir() && !original.is(Blocks.WATER))) {
                continue;
            }
            // Placing in water keeps the water as a waterlogged light, and clearing later restores
            // the recorded original state.
            BlockState placed = Blocks.LIGHT.defaultBlockState()
                    .setValue(LightBlock.LEVEL, level)
                    .setValue(LightBlock.WATERLOGGED, original.is(Blocks.WATER));
            // UPDATE_ALL notifies neighbours and sends the change to clients. The anchor is recorded
            // only when the block was actually set, so clearing never restores a block it did not
            // place.
            if (player.level().setBlock(target, placed, Block.UPDATE_ALL)) {
                player.setAttached(
                        EaeDataComponents.LIGHT_ANCHOR,
                        new EaeDataComponents.LightAnchor(target.immutable(), original, placed, player.level().dimension())
                );
            }
        }
    }

    /**
     * Head height is tried before feet height. The first spot that is air, water or a light block
     * is returned, and null means both are occupied.
     */
    private static BlockPos findLightAnchor(ServerPlayer player) {
        for (BlockPos candidate : new BlockPos[] {
                player.blockPosition().above(),
                player.blockPosition()
        }) {
            BlockState existing = player.level().getBlockState(candidate);
            if (existing.isAir() || existing.is(Blocks.WATER) || existing.is(Blocks.LIGHT)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The attachment is dropped in every case, but the original block is restored only when the
     * block still equals the placed light. A block someone changed since then is left as it is.
     */
    private static void clearLightAnchor(ServerPlayer player) {
        EaeDataComponents.LightAnchor anchor = player.removeAttached(EaeDataComponents.LIGHT_ANCHOR);
        if (anchor == null) {
            return;
        }
        // The anchor is read in the level it was placed in, which the player may have left.
        ServerLevel level = player.level().getServer().getLevel(anchor.dimension());
        BlockState current = level.getBlockState(anchor.position());
        if (current.equals(anchor.placedState())) {
            level.setBlock(anchor.position(), anchor.originalState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Slows a sticky player's movement against a vertical wall and plays honey
     * slide feedback while sliding down it.
     */
    public static void applyStickyWallMotionDuringCollision(
            ServerPlayer player,
            Vec3 attemptedMovement
    ) {
        // All four conditions must hold. horizontalCollision alone is not enough, so the geometric
        // wall test confirms that a block face is actually touched.
        if (!player.isAlive()
                || !player.hasEffect(StatusEffects.STICKY)
                || !player.horizontalCollision
                || !touchesVerticalWall(player)) {
            return;
        }
        applyStickyWallMotion(player, attemptedMovement);
    }

    /**
     * Every block within the player's box expanded by the reach is searched. A collision box
     * counts as a wall when it overlaps the player on the two axes along the face and its facing
     * side is within 0.085. For example, a player with minX 10.05 next to a block box ending at
     * 10.0 is 0.05 away, so west is true.
     */
    private static boolean touchesVerticalWall(ServerPlayer player) {
        AABB playerBox = player.getBoundingBox();
        int minimumX = (int) Math.floor(playerBox.minX - STICKY_CONTACT_REACH);
        int minimumY = (int) Math.floor(playerBox.minY - STICKY_CONTACT_REACH);
        int minimumZ = (int) Math.floor(playerBox.minZ - STICKY_CONTACT_REACH);
        int maximumX = (int) Math.floor(playerBox.maxX + STICKY_CONTACT_REACH);
        int maximumY = (int) Math.floor(playerBox.maxY + STICKY_CONTACT_REACH);
        int maximumZ = (int) Math.floor(playerBox.maxZ + STICKY_CONTACT_REACH);

        CollisionContext context = CollisionContext.of(player);
        for (BlockPos position : BlockPos.betweenClosed(
                minimumX, minimumY, minimumZ, maximumX, maximumY, maximumZ)) {
            VoxelShape shape = player.level()
                    .getBlockState(position)
                    .getCollisionShape(player.level(), position, context);
            if (shape.isEmpty()) {
                continue;
            }
            for (AABB collision : shape.toAabbs()) {
                AABB blockBox = collision.move(position);
                boolean overlapsX = overlaps(playerBox.minX, playerBox.maxX, blockBox.minX, blockBox.maxX);
                boolean overlapsY = overlaps(playerBox.minY, playerBox.maxY, blockBox.minY, blockBox.maxY);
                boolean overlapsZ = overlaps(playerBox.minZ, playerBox.maxZ, blockBox.minZ, blockBox.maxZ);
                boolean west = overlapsY && overlapsZ && near(playerBox.minX, blockBox.maxX, STICKY_CONTACT_REACH);
                boolean east = overlapsY && overlapsZ && near(playerBox.maxX, blockBox.minX, STICKY_CONTACT_REACH);
                boolean north = overlapsX && overlapsY && near(playerBox.minZ, blockBox.maxZ, STICKY_CONTACT_REACH);
                boolean south = overlapsX && overlapsY && near(playerBox.maxZ, blockBox.minZ, STICKY_CONTACT_REACH);
                if (west || east || north || south) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Horizontal speed is cut to 14% each time this runs, and vertical speed is clamped, so a fall
     * at -0.5 becomes -0.055. The velocity is only written and synced when a component actually
     * changed. Fall distance is reset every time, so sliding down a wall builds up no fall damage.
     */
    private static void applyStickyWallMotion(ServerPlayer player, Vec3 attemptedMovement) {
        Vec3 movement = player.getDeltaMovement();
        double x = movement.x * 0.14;
        double y = clamp(movement.y, -STICKY_WALL_FALL_SPEED, STICKY_WALL_RISE_SPEED);
        double z = movement.z * 0.14;
        if (x != movement.x || y != movement.y || z != movement.z) {
            player.setDeltaMovement(x, y, z);
            player.hurtMarked = true;
        }
        player.resetFallDistance();
        maybePlayStickySlideEffects(player, attemptedMovement);
    }

    /**
     * Feedback plays only while airborne with downward attempted movement. The slide sound and the
     * entity event each roll 1 in 5 on their own, and the sound, but not the event, is skipped
     * under Sculk Silence.
     */
    private static void maybePlayStickySlideEffects(
            ServerPlayer player,
            Vec3 movement
    ) {
        if (player.onGround() || movement.y >= 0.0) {
            return;
        }
        if (!player.hasEffect(StatusEffects.SCULK_SILENCE) && player.level().getRandom().nextInt(5) == 0) {
            player.playSound(SoundEvents.HONEY_BLOCK_SLIDE, 1.0F, 1.0F);
        }
        if (player.level().getRandom().nextInt(5) == 0) {
            player.level().broadcastEntityEvent(player, (byte) 53);
        }
    }

    /**
     * The 1.0E-4 margin means boxes that only share an edge don't overlap; a player whose top is
     * at 64.0 does not overlap a block starting at 64.0.
     */
    private static boolean overlaps(double firstMin, double firstMax, double secondMin, double secondMax) {
        return firstMax > secondMin + 1.0E-4 && secondMax > firstMin + 1.0E-4;
    }

    /**
     * Both sides lie within the reach of each other, in either direction.
     */
    private static boolean near(double first, double second, double reach) {
        return Math.abs(first - second) <= reach;
    }

    /**
     * Limits value to the range minimum..maximum.
     */
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * A missing attachment reads as 0 and is left alone. An expired or dead player's attachment is
     * removed so it won't be checked again. While the trail is active, one firework particle is
     * sent per tick just above the player's feet.
     */
    private static void tickRocketTrail(MinecraftServer server, long tick) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            long expiresAt = player.getAttachedOrElse(EaeDataComponents.ROCKET_TRAIL_UNTIL, 0L);
            if (!player.isAlive() || expiresAt <= tick) {
                if (expiresAt != 0L) {
                    player.removeAttached(EaeDataComponents.ROCKET_TRAIL_UNTIL);
                }
                continue;
            }
            player.level().sendParticles(
                    ParticleTypes.FIREWORK,
                    player.getX(), player.getY() + 0.05, player.getZ(),
                    1, 0.0, 0.0, 0.0, 0.01
            );
        }
    }

    /**
     * Players with FROZEN are held at 140 frozen ticks and in powder-snow state every tick. Once
     * it ends they are reset to 0 and not in powder snow; other players freeze as usual.
     */
    private static void tickFreezing(MinecraftServer server) {
        // The UUID removal doubles as the test for whether the player was held on an earlier tick,
        // so players who never had FROZEN are never touched.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isAlive() && player.hasEffect(StatusEffects.FROZEN)) {
                FROZEN_HELD.add(player.getUUID());
                setFrozenTicks(player, 140);
                setPowderSnowState(player, true);
            } else if (FROZEN_HELD.remove(player.getUUID())) {
                setFrozenTicks(player, 0);
                setPowderSnowState(player, false);
            }
        }
    }

    /**
     * BURNING is removed on the first tick the player is no longer on fire, so it can't outlast
     * the flames.
     */
    private static void tickBurning(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.isOnFire() && player.hasEffect(StatusEffects.BURNING)) {
                player.removeEffect(StatusEffects.BURNING);
            }
        }
    }

    /**
     * Runs on even ticks only, sending 10 dust particles around the player's mid-body, spread 0.45
     * horizontally and 0.75 vertically.
     */
    private static void tickRedstoneDust(MinecraftServer server, long tick) {
        if (tick % 2L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isAlive() && player.hasEffect(StatusEffects.REDSTONE_DUSTY)) {
                player.level().sendParticles(
                        new DustParticleOptions(0xFF0000, 1.1F),
                        player.getX(), player.getY() + player.getBbHeight() * 0.5, player.getZ(),
                        10, 0.45, 0.75, 0.45, 0.0
                );
            }
        }
    }

    /**
     * Checks once per 20 ticks, and only during thunder. Each check uses the chance 1 - (1 -
     * p)^(1/n), where p is the stored percentage and n the remaining one-second checks, so the
     * checks together come to p. With 50% and 200 ticks left, n is 10 and each check is about
     * 0.067; at 100% every check strikes.
     */
    private static void tickConductivity(MinecraftServer server, long tick) {
        if (tick % 20L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance conductivity = player.getEffect(StatusEffects.CONDUCTIVITY);
            if (conductivity == null || !player.isAlive() || !player.level().isThundering()) {
                continue;
            }
            int chance = Math.min(100, conductivity.getAmplifier() + 1);
            int remainingChecks = Math.max(1, (int) Math.ceil(conductivity.getDuration() / 20.0));
            double chanceThisSecond = 1.0 - Math.pow(1.0 - chance / 100.0, 1.0 / remainingChecks);
            if (player.getRandom().nextDouble() >= chanceThisSecond) {
                continue;
            }
            // Creating the bolt may return null; conductivity is cleared here only when a bolt was
            // actually added.
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(player.level(), EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(player.getX(), player.getY(), player.getZ());
                player.level().addFreshEntity(bolt);
                clearConductivity(player);
            }
        }
    }

    private static void clearConductivity(ServerPlayer player) {
        player.removeEffect(StatusEffects.CONDUCTIVITY);
    }

    /**
     * Only the damage type's path is compared, so any namespace's lightning_bolt type matches. A
     * type without a key reads as empty and never matches.
     */
    private static boolean isLightningDamage(DamageSource source) {
        String path = source.typeHolder().unwrapKey()
                .map(key -> key.identifier().getPath())
                .orElse("");
        return path.equals("lightning_bolt");
    }

    /**
     * Tries the stack's jukebox song first, then its instrument. Failing both, an item whose path
     * starts with music_disc_ maps to a sound in the same namespace, for example music_disc_cat to
     * music_disc.cat. A sound that isn't registered yields null.
     */
    private static SoundEvent itemSound(ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        if (playable != null) {
            return playable.song().value().soundEvent().value();
        }
        InstrumentComponent instrument = stack.get(DataComponents.INSTRUMENT);
        if (instrument != null) {
            return instrument.instrument().value().soundEvent().value();
        }
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = itemId.getPath();
        if (!path.startsWith("music_disc_")) {
            return null;
        }
        Identifier soundId = Identifier.fromNamespaceAndPath(
                itemId.getNamespace(),
                "music_disc." + path.substring("music_disc_".length())
        );
        return BuiltInRegistries.SOUND_EVENT.get(soundId).map(holder -> holder.value()).orElse(null);
    }

    /**
     * Sets the frozen tick count reflectively; if no such public method exists on the runtime
     * class, nothing happens.
     */
    private static void setFrozenTicks(LivingEntity player, int ticks) {
        invokeOneArgument(player, "setTicksFrozen", int.class, ticks);
    }

    /**
     * Sets the powder-snow flag the same reflective way, with the same no-op when the method is
     * absent.
     */
    private static void setPowderSnowState(
            LivingEntity player,
            boolean inPowderSnow
    ) {
        invokeOneArgument(
                player,
                "setIsInPowderSnow",
                boolean.class,
                inPowderSnow
        );
    }

    /**
     * getMethod finds public methods only, including inherited ones. Any reflective failure,
     * including an exception thrown by the target method, is swallowed so callers continue.
     */
    private static void invokeOneArgument(
            Object target,
            String methodName,
            Class<?> parameterType,
            Object value
    ) {
        try {
            target.getClass()
                    .getMethod(methodName, parameterType)
                    .invoke(target, value);
        } catch (ReflectiveOperationException ignored) {
            // Silently skipped when the method is unavailable.
        }
    }

    /**
     * Pairs the parse-time check and the apply step for one effect kind.
     */
    private record UtilityHandler(
            UtilityValidator validator,
            UtilityApplication application
    ) {
    }

    @FunctionalInterface
    private interface UtilityValidator {
        /**
         * Receives the parsed effect and reads its data; nothing is returned.
         */
        void validate(ConsumableEffect effect);
    }

    @FunctionalInterface
    private interface UtilityApplication {
        /**
         * Returns whether the effect took hold; apply passes this to ApplicationResult.of.
         */
        boolean apply(ServerPlayer player, ItemStack stack, ConsumableEffect effect);
    }
}
