/*
 * Keeps one instance of each social kit, built once in the private constructor of the shared
 * singleton and stored under its name in a LinkedHashMap. Lookup by name is a plain map get, so an
 * unknown name gives null.
 */
package vng.com.gtsdk;

import java.util.LinkedHashMap;

import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;
import vng.com.gtsdk.gtzalokit.social.GTZaloSocial;

/**
 * The social kits, by name.
 */
public class GTSocialManager {

    public static final GTSocialManager shared = new GTSocialManager();

    private final LinkedHashMap<String, SocialModule> modules = new LinkedHashMap<>();

    private GTSocialManager() {
        modules.put("Facebook", new GTFacebookSocial());
        modules.put("Zalo", new GTZaloSocial());
    }

    public SocialModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * Walks the kits in insertion order, Facebook then Zalo, and returns the first one that is an
     * instance of the class, or null when none is.
     */
    public static <T extends SocialModule> T getModule(Class<T> klass) {
        for (SocialModule module : shared.modules.values()) {
            if (klass.isInstance(module)) {
                return klass.cast(module);
            }
        }
        return null;
    }
}
