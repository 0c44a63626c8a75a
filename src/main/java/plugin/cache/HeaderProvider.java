package plugin.cache;

import java.util.Map;

/**
 * Gives the headers that every request of one HTTP client starts with.
 */
public interface HeaderProvider {
    Map<String, String> getHeaders();
}
