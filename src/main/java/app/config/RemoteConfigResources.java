package app.config;

import id.dorbedor.papaya.app.R;

/**
 * The remote-config defaults that ship with the app (res/xml/remote_config_defaults.xml).
 */
public final class RemoteConfigResources {

    public static final int remote_config_defaults = R.xml.remote_config_defaults;

    private RemoteConfigResources() {
    }
}
