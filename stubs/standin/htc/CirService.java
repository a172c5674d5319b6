// Stand-in for HTC's CIR control service (com.htc.cirmodule/.CIRControlService on HTC phones with
// an IR emitter; none here): the Messenger vellevo.IrRemoteClient sends to. Records the request id
// of each client that registers (message 1) and each IR command sent (message 4), and answers a
// send with message 2 carrying its request id.
package standin.htc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.htc.htcircontrol.HtcIrData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CirService extends Service {

    public final List<UUID> registered = new ArrayList<>();
    public final List<HtcIrData> sent = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 1) {
                registered.add((UUID) data.getSerializable("RID"));
            } else if (msg.what == 4) {
                sent.add((HtcIrData) data.getSerializable("Command"));
                Bundle answer = new Bundle();
                answer.putSerializable("RID", data.getSerializable("RID"));
                Message reply = Message.obtain(null, 2);
                reply.setData(answer);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException ignored) {
                    // The client is gone; the command was still recorded.
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
