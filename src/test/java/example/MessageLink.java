package example;

import static org.junit.Assert.assertTrue;

import com.veltefen.messagesdk.MessageSDK;
import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.network.HttpResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.CordovaBackend;

/**
 * Does the cloud host's part for the message SDK, under Robolectric as the device:
 *
 *   mvn -q test -Dtest=MessageLink -Dcid=c42 -Dservice=s7 -Dmtoken=tok -Dbusy=0
 *
 * It starts the backend stand-in (which answers busy to the first -Dbusy link requests), calls
 * MessageSDK.connect with the cid, service id and message token, and prints the link URL or the
 * error it hears.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLink {

    @Test
    public void connect() throws Exception {
        BackendServer backend = BackendServer.start(0);
        CordovaBackend.instance.failNext = Integer.parseInt(System.getProperty("busy", "0"));
        final CountDownLatch heard = new CountDownLatch(1);
        try {
            CidInfo cid = new CidInfo(System.getProperty("cid", "c42"), System.getProperty("service", "s7"), System.getProperty("mtoken", ""));
            MessageSDK.getInstance().connect(RuntimeEnvironment.getApplication().getPackageName(), cid, new HttpResultListener() {
                @Override
                public void onError(String info) {
                    System.out.println("link error: " + info);
                    heard.countDown();
                }

                @Override
                public void onResult(String result) {
                    System.out.println("link: " + result);
                    heard.countDown();
                }
            }, type -> System.out.println("config written: " + type));
            assertTrue("no answer", heard.await(30, TimeUnit.SECONDS));
        } finally {
            backend.stop();
        }
    }
}
