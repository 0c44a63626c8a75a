// Stand-in for the other app's activator activity (another program): answers the consumer's
// request with result code 1 and the data, or the provider's error code, with the auth echo.
package lantanix.gamestorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

public class SDGameStorageActivator extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String auth = request.getStringExtra("auth");
        String file = request.getStringExtra("file");
        int errCode = SDGameStorageProvider.lookUp(auth, file, request.getStringExtra("userid"));
        Intent answer = new Intent();
        answer.putExtra("authRequest", auth);
        answer.putExtra("authResponse", SDGameStorageProvider.responseAuth(request.getComponent().getPackageName()));
        if (errCode == 0) {
            JSONObject result = new JSONObject();
            Map<String, String> columns = SDGameStorageProvider.FILES.get(file).getValue();
            try {
                for (String column : request.getStringArrayExtra("projection")) {
                    result.putOpt(column, columns.get(column));
                }
            } catch (Exception ignored) {
            }
            answer.putExtra("result", result.toString());
            setResult(1, answer);
        } else {
            setResult(errCode == 1 ? -1 : errCode, answer);
        }
        finish();
    }
}
