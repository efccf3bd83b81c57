package sollania.eae.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Exposes the Cloth Config screen through Mod Menu. */
public final class EaeModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes its own screen as the parent, so closing the config returns there.
        return EaeConfigScreen::create;
    }
}
