// Stands in for the Bukkit API: the registry of sounds, looked up by key.
package org.bukkit;

import java.util.Arrays;
import java.util.Iterator;

public interface Registry<T> extends Iterable<T> {

    Registry<Sound> SOUNDS = new Registry<>() {
        @Override
        public Sound get(NamespacedKey key) {
            return Arrays.stream(Sound.values()).filter(s -> s.getKey().equals(key)).findFirst().orElse(null);
        }

        @Override
        public Iterator<Sound> iterator() {
            return Arrays.asList(Sound.values()).iterator();
        }
    };

    T get(NamespacedKey key);
}
