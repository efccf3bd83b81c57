/*
 * Hooks the player renderer so the mod's status effects change how players are drawn. The
 * constructor adds PlayerEffectVisualLayer. At the end of extractRenderState, effect-derived facts
 * are copied into the render state: the upside-down flip, the forced-rest pose, emission light,
 * one movement overlay, the dye tint and the decoration item stacks. submit and renderHand push a
 * dye tint on DyeTintRenderContext and pop it afterwards, so model submissions in between take it.
 * The renderHand push at HEAD is popped by the RETURN injection. Static helpers pick the overlay
 * and decoration items from effect amplifiers and durations.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.render.DyeTintPalette;
import sollania.eae.client.render.DyeTintRenderContext;
import sollania.eae.client.render.PlayerEffectVisualLayer;
import sollania.eae.client.render.PlayerVisualEffectRenderState;
import sollania.eae.component.EaeDataComponents;
import sollania.eae.consume.StatusEffects;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
// Captures the player's visual effects into the render state, adds the effect
// layer, tints the body, and lights and tints the first-person hand.
abstract class AvatarRendererVisualEffectsMixin<AvatarlikeEntity extends Avatar & ClientAvatarEntity>
	extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {
	/**
	 * Internal codes for the single movement overlay picked per frame; they are turned into three
	 * booleans before they are stored.
	 */
	@Unique private static final int EAE_OVERLAY_NONE = 0;
	@Unique private static final int EAE_OVERLAY_BOUNCY = 1;
	@Unique private static final int EAE_OVERLAY_STICKY = 2;
	@Unique private static final int EAE_OVERLAY_SLIPPERY = 3;

	protected AvatarRendererVisualEffectsMixin(EntityRendererProvider.Context context, PlayerModel model, float shadowSize) {
		super(context, model, shadowSize);
	}

	@Inject(method = "<init>", at = @At("RETURN"))
	private void eae$addVisualEffectsLayer(CallbackInfo callbackInfo) {
		// Added once per renderer instance, so every player drawn by this renderer also runs the
		// effect layer.
		this.addLayer(new PlayerEffectVisualLayer(this));
	}

	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void eae$captureVisualEffects(Avatar entity, AvatarRenderState state, float partialTicks, CallbackInfo callbackInfo) {
		// The cast holds because AvatarRenderStateVisualEffectsMixin makes every AvatarRenderState
		// implement this interface.
		PlayerVisualEffectRenderState visual = (PlayerVisualEffectRenderState) state;
		MobEffectInstance dyeEffect = entity.getEffect(StatusEffects.DYE_TINT);
		int tint = DyeTintPalette.playerShaderMarkerArgb(entity, dyeEffect, partialTicks);
		boolean addedNameFlip = EaeDataComponents.addedNames(entity).flipsUpsideDown();
		// XOR toggles rather than sets, so an added-name flip on a player that vanilla already
		// draws upside down turns it back upright.
		state.isUpsideDown ^= addedNameFlip;
		if (addedNameFlip) {
			state.yRot = -state.yRot;
		}

		// A player in forced rest is drawn lying down as if asleep, facing its body yaw.
		if (entity.getAttachedOrElse(EaeDataComponents.FORCED_REST, false)) {
			state.pose = Pose.SLEEPING;
			state.bedOrientation = Direction.fromYRot(entity.getYRot());
		}

		// Runs after vanilla has filled lightCoords, so the helper adjusts the light vanilla
		// computed instead of replacing the extraction.
		state.lightCoords = eae$emissionLight(state.lightCoords, entity);
		int movementOverlay = eae$selectedMovementOverlay(entity);
		// Called on every extraction, even with no effects active, so the stored state always
		// reflects the current effects.
		visual.eae$setOverlays(
			movementOverlay == EAE_OVERLAY_BOUNCY,
			movementOverlay == EAE_OVERLAY_STICKY,
			movementOverlay == EAE_OVERLAY_SLIPPERY,
			tint
		);
		ItemModelResolver resolver = Minecraft.getInstance().getItemModelResolver();
		// When the effect is absent, an EMPTY stack is passed, so the slot's state is refreshed
		// every frame rather than keeping an old model.
		update(resolver, visual.eae$getForeheadItem(), entity.hasEffect(StatusEffects.EYE_OF_ENDER) ? new ItemStack(Items.ENDER_EYE) : ItemStack.EMPTY, entity);
		update(resolver, visual.eae$getLeftCheekItem(), entity.hasEffect(StatusEffects.GHAST_TEARS) ? new ItemStack(Items.GHAST_TEAR) : ItemStack.EMPTY, entity);
		// The ghast tears effect fills both cheek slots with the same item.
		update(resolver, visual.eae$getRightCheekItem(), entity.hasEffect(StatusEffects.GHAST_TEARS) ? new ItemStack(Items.GHAST_TEAR) : ItemStack.EMPTY, entity);
		update(resolver, visual.eae$getHeadCropItem(), cropFor(entity), entity);
		// One leaf stack is computed and fed to both the head slot and the body slot.
		ItemStack leaf = leafFor(entity);
		update(resolver, visual.eae$getHeadLeafBlockItem(), leaf, entity);
		update(resolver, visual.eae$getBodyLeafBlockItem(), leaf, entity);
	}

	/**
	 * The dye tint captured at extraction is pushed for the whole third-person submit, so the body
	 * model takes it; the effect layer suppresses it for its overlays.
	 */
	@Override
	public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraState) {
		// Pushed before super.submit so the model submissions made below see the tint. The finally
		// pop keeps the context stack balanced even if submission throws.
		DyeTintRenderContext.push(((PlayerVisualEffectRenderState) state).eae$getDyeTint());
		try {
			super.submit(state, poseStack, nodeCollector, cameraState);
		} finally {
			DyeTintRenderContext.pop();
		}
	}

	/**
	 * ordinal 0 selects renderHand's first int parameter, the packed light, so the first-person
	 * arm is lit by the same emission rules as the body; a null player leaves the light unchanged.
	 */
	@ModifyVariable(method = "renderHand", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private int eae$lightFirstPersonHand(int originalLight) {
		return eae$emissionLight(originalLight, Minecraft.getInstance().player);
	}

	// The dye tint is pushed for the duration of the vanilla hand render so the
	// arm model submission below can pick it up, then popped after the effect
	// arm overlay is submitted.
	@Inject(method = "renderHand", at = @At("HEAD"))
	private void eae$beginTintedFirstPersonHand(PoseStack poseStack, SubmitNodeCollector nodeCollector, int packedLight, Identifier skin, ModelPart modelPart, boolean wearableVisible, CallbackInfo callbackInfo) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Outside a world the player can be null; the palette is then called with a null player
		// and a null effect. Partial ticks are 0 because renderHand receives none.
		MobEffectInstance dyeEffect = player == null ? null : player.getEffect(StatusEffects.DYE_TINT);
		DyeTintRenderContext.push(DyeTintPalette.playerShaderMarkerArgb(player, dyeEffect, 0.0F));
	}

	@Inject(method = "renderHand", at = @At("RETURN"))
	private void eae$endTintedFirstPersonHand(PoseStack poseStack, SubmitNodeCollector nodeCollector, int packedLight, Identifier skin, ModelPart modelPart, boolean wearableVisible, CallbackInfo callbackInfo) {
		try {
			// Submits the effect arm overlay while the HEAD tint is still pushed; the finally
			// block pops it even if this submission throws.
			PlayerEffectVisualLayer.submitFirstPersonArm(
				poseStack,
				nodeCollector,
				packedLight,
				modelPart,
				Minecraft.getInstance().player
			);
		} finally {
			DyeTintRenderContext.pop();
		}
	}

	// Replaces the tint colour of the arm model-part submission with the active
	// dye tint; optional, so a missing call leaves the hand untinted.
	@ModifyArg(method = "renderHand", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModelPart(Lnet/minecraft/client/model/geom/ModelPart;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IILnet/minecraft/client/renderer/texture/TextureAtlasSprite;ILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"), index = 6, require = 0)
	private int eae$tintFirstPersonHandModel(int originalTint) {
		// Index 6 is the int argument after the sprite in the target descriptor. The replacement
		// comes from DyeTintRenderContext, which holds the value pushed at the start of
		// renderHand.
		return DyeTintRenderContext.modelTintOrOriginal(originalTint);
	}

	@Unique
	private static int eae$selectedMovementOverlay(Avatar entity) {
		MobEffectInstance bouncy = entity.getEffect(StatusEffects.BOUNCY);
		MobEffectInstance sticky = entity.getEffect(StatusEffects.STICKY);
		MobEffectInstance slippery = entity.getEffect(StatusEffects.SLIPPERY);
		if (bouncy == null && sticky == null && slippery == null) {
			return EAE_OVERLAY_NONE;
		}
		if (eae$allActiveOverlayOrdersMatch(bouncy, sticky, slippery)) {
			return eae$fallbackMovementOverlay(bouncy, sticky, slippery);
		}

		int selected = EAE_OVERLAY_NONE;
		// -1 sits below amplifier 0, so a present sticky or slippery effect is chosen when bouncy
		// is absent.
		int selectedOrder = -1;
		if (bouncy != null) {
			selected = EAE_OVERLAY_BOUNCY;
			selectedOrder = bouncy.getAmplifier();
		}
		if (sticky != null && sticky.getAmplifier() > selectedOrder) {
			selected = EAE_OVERLAY_STICKY;
			selectedOrder = sticky.getAmplifier();
		}
		if (slippery != null && slippery.getAmplifier() > selectedOrder) {
			selected = EAE_OVERLAY_SLIPPERY;
		}
		return selected;
	}

	@Unique
	private static boolean eae$allActiveOverlayOrdersMatch(MobEffectInstance bouncy, MobEffectInstance sticky, MobEffectInstance slippery) {
		int order = -1;
		for (MobEffectInstance instance : new MobEffectInstance[] { bouncy, sticky, slippery }) {
			if (instance == null) {
				continue;
			}
			if (order == -1) {
				order = instance.getAmplifier();
			} else if (instance.getAmplifier() != order) {
				return false;
			}
		}
		return true;
	}

	@Unique
	private static int eae$fallbackMovementOverlay(MobEffectInstance bouncy, MobEffectInstance sticky, MobEffectInstance slippery) {
		// When the active movement-overlay effects share an order, show the one
		// with the longest remaining duration. Ties favor BOUNCY, then STICKY,
		// then SLIPPERY.
		int bouncyDuration = durationOf(bouncy);
		int stickyDuration = durationOf(sticky);
		int slipperyDuration = durationOf(slippery);
		// Absent effects count as -1, and the >= 0 checks stop a missing effect from winning. For
		// example, with only slippery active at 200 ticks, the durations are -1, -1 and 200, so
		// both earlier branches fail and SLIPPERY is returned.
		if (bouncyDuration >= stickyDuration && bouncyDuration >= slipperyDuration && bouncyDuration >= 0) {
			return EAE_OVERLAY_BOUNCY;
		}
		if (stickyDuration >= slipperyDuration && stickyDuration >= 0) {
			return EAE_OVERLAY_STICKY;
		}
		return slipperyDuration >= 0 ? EAE_OVERLAY_SLIPPERY : EAE_OVERLAY_NONE;
	}

	@Unique
	private static int durationOf(MobEffectInstance instance) {
		// Infinite effects map to Integer.MAX_VALUE so they outrank any finite remaining time in
		// the comparisons.
		return instance == null ? -1 : instance.isInfiniteDuration() ? Integer.MAX_VALUE : instance.getDuration();
	}

	@Unique
	private static int eae$emissionLight(int packedLight, Avatar entity) {
		if (entity != null && entity.hasEffect(StatusEffects.GLOWY)) {
			return 0xF000F0;
		}
		MobEffectInstance emission = entity == null ? null : entity.getEffect(StatusEffects.LIGHT_EMISSION);
		if (emission == null) {
			return packedLight;
		}
		int requestedBlockLight = Math.max(0, Math.min(15, emission.getAmplifier())) << 4;
		int blockLight = Math.max(packedLight & 0xFFFF, requestedBlockLight);
		return (packedLight & ~0xFFFF) | blockLight;
	}

	/**
	 * Resolves the stack's model for the FIXED display context with the entity as context and
	 * fills the given output state in place.
	 */
	private static void update(ItemModelResolver resolver, ItemStackRenderState output, ItemStack stack, Avatar entity) {
		resolver.updateForLiving(output, stack, ItemDisplayContext.FIXED, entity);
	}

	/**
	 * The BUSH amplifier is read as a numeric item registry id, and negative values clamp to 0.
	 * Only an id that resolves to a BlockItem yields a stack; anything else gives EMPTY.
	 */
	private static ItemStack leafFor(Avatar entity) {
		MobEffectInstance bush = entity.getEffect(StatusEffects.BUSH);
		if (bush == null) {
			return ItemStack.EMPTY;
		}
		Item item = BuiltInRegistries.ITEM.byId(Math.max(0, bush.getAmplifier()));
		return item instanceof BlockItem ? new ItemStack(item) : ItemStack.EMPTY;
	}

	/**
	 * Nether wart takes precedence over sprout. Sprout amplifiers 1 to 7 each pick a specific
	 * crop, and 0 or any other value falls to wheat.
	 */
	private static ItemStack cropFor(Avatar entity) {
		MobEffectInstance wart = entity.getEffect(StatusEffects.NETHERWART);
		if (wart != null) {
			return cropStack(Items.NETHER_WART, "head_crop_nether_wart");
		}
		MobEffectInstance sprout = entity.getEffect(StatusEffects.SPROUT);
		if (sprout == null) {
			return ItemStack.EMPTY;
		}
		return switch (sprout.getAmplifier()) {
			case 1 -> cropStack(Items.BEETROOT_SEEDS, "head_crop_beetroot");
			case 2 -> cropStack(Items.MELON_SEEDS, "head_crop_melon");
			case 3 -> cropStack(Items.PUMPKIN_SEEDS, "head_crop_pumpkin");
			case 4 -> cropStack(Items.TORCHFLOWER_SEEDS, "head_crop_torchflower");
			case 5 -> cropStack(Items.PITCHER_POD, "head_crop_pitcher");
			case 6 -> cropStack(Items.CARROT, "head_crop_carrot");
			case 7 -> cropStack(Items.POTATO, "head_crop_potato");
			default -> cropStack(Items.WHEAT_SEEDS, "head_crop_wheat");
		};
	}

	/**
	 * Keeps the vanilla item but sets ITEM_MODEL to a mod model at the given path, so the head
	 * decoration renders with that model.
	 */
	private static ItemStack cropStack(Item item, String modelPath) {
		ItemStack crop = new ItemStack(item);
		crop.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("eat-absolutely-everything", modelPath));
		return crop;
	}
}
