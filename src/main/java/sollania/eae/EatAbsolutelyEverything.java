/*
 * Fabric entry point that sets up the mod when the game loads, calling each subsystem's
 * initializer once, in a fixed sequence.
 */
package sollania.eae;

import sollania.eae.advancement.EaeCriteriaTriggers;
import sollania.eae.component.EaeDataComponents;
import sollania.eae.config.EaeConfig;
import sollania.eae.consume.ConsumptionManager;
import sollania.eae.consume.EffectRegistry;
import sollania.eae.consume.ItemConsumptionDatabase;
import sollania.eae.consume.StatusEffects;
import sollania.eae.consume.UniqueEffects;
import sollania.eae.network.EaeNetworking;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EatAbsolutelyEverything implements ModInitializer {
	public static final String MOD_ID = "eat-absolutely-everything";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Config is loaded before anything is registered, the effect classes (StatusEffects,
		// UniqueEffects, EffectRegistry) come before the consumption database and manager, and
		// networking comes last.
		EaeConfig.load();
		EaeCriteriaTriggers.initialize();
		EaeDataComponents.initialize();
		ModItems.initialize();
		EaeSoundEvents.initialize();
		StatusEffects.initialize();
		UniqueEffects.initialize();
		EffectRegistry.initialize();
		ItemConsumptionDatabase.initialize();
		ConsumptionManager.initialize();
		EaeNetworking.initialize();
	}
}
