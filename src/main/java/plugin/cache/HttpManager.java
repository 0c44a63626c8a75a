package plugin.cache;

import com.http.lib.HttpClientUtils;

import okhttp3.OkHttpClient;

/**
 * Gives the download code its HTTP client: the SDK's default client.
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return HttpClientUtils.getInstance().getClient();
    }
}
