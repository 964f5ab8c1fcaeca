// Stand-in for the camera library's EXIF metadata, which no registry serves.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ExifMetadata {
    public static final class Builder {
        /** Tag name to value. */
        public final Map<String, String> attributes = new HashMap<>();

        public void putAttribute(String name, String value, Map<String, String> map) {
            map.put(name, value);
        }
    }
}
