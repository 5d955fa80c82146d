/*
 * Callback interface whose single method receives a DataEvent that may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface EventListener {

    void onEvent(@Nullable DataEvent event);
}
