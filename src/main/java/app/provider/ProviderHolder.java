/*
 * Lazily fills an atomic reference with the DefaultProvider singleton and hands it out through its
 * own eagerly created singleton.
 */
package app.provider;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 延迟创建并持有{@link DefaultProvider}的单例。
 */
public final class ProviderHolder {

    private final AtomicReference<DefaultProvider> provider = new AtomicReference<>();

    private static final ProviderHolder INSTANCE = new ProviderHolder();

    ProviderHolder() {
    }

    public DefaultProvider getProvider() {
        if (provider.get() == null) {
            // compareAndSet stores only while the slot is still null, so threads racing on the
            // first call all read back one stored instance.
            provider.compareAndSet(null, DefaultProvider.getInstance());
        }
        return provider.get();
    }

    public static ProviderHolder getInstance() {
        return INSTANCE;
    }
}
