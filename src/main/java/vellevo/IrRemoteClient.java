package vellevo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.htc.htcircontrol.HtcIrData;

import java.util.UUID;

/**
 * client for the HTC CIR control service: starts and binds to the service,
 * sends IR commands to it and forwards its replies to a UI handler.
 *
 * - use {@link #start()} and {@link #transmitIrCommand(HtcIrData, boolean)}.
 * - needs a Context.
 */

public class IrRemoteClient {
   /* construction variables */
   private Context context = null;
   /**
    * Non-null only while the service is connected.
    */
   private Messenger service = null;
   private Handler handler = null;
   private boolean bound = false;
   private String logTag = "CIRControl";


   /**
    * handles responses from remote
    */
   class IncomingHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
         // Codes 1, 2 and 6 go only to the UI handler. Code 7 also reaches super. Any other code
         // goes only to super.
         switch (msg.what) {
            case 1:
               Log.w(logTag, "Got <MSG_RET_LEARN_IR>");
               sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
               return;

            case 2:
               Log.w(logTag, "Got <MSG_RET_TRANSMIT_IR>");
               sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
               return;

            case 6:
               Log.w(logTag, "Got <MSG_RET_CANCEL>");
               sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
               return;
            case 7:
               Log.w(logTag, "Got <MSG_RET_DISCARD>");
               sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
               break;
         }
         super.handleMessage(msg);
      }
   }

   /**
    * messenger the service sends its replies to
    */
   private final Messenger replyMessenger = new Messenger(new IncomingHandler());


   /**
    * connection object for remote service
    */
   private ServiceConnection connection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
         // bound must be true before sendToService, which drops messages otherwise. It then
         // registers with code 1 and a random RID and tells the UI code 8.
         IrRemoteClient.this.service = new Messenger(service);
         Log.w(logTag, "onServiceConnected register client");
         bound = true;

         Bundle data = new Bundle();
         data.putSerializable("RID", UUID.randomUUID());
         sendToService(1, data);

         sendToUi(8, null, 0, 0);
      }

      public void onServiceDisconnected(ComponentName className) {
         Log.w(logTag, "onServiceDisconnected");
         // Later sends are dropped, and start() can run again.
         service = null;
         bound = false;
      }
   };

   public IrRemoteClient(Context context, Handler handler) {
      // With a null context the handler also stays null, so every public call returns early.
      if (context != null) {
         this.context = context;
         this.handler = handler;
      }
   }

   /**
    * sends a message to the remote controller service
    *
    * @param what message code
    * @param data optional message data
    */
   private void sendToService(int what, Bundle data) {
      // Messages are logged and dropped while unbound. A RemoteException is printed, not rethrown.
      if (bound) {
         if (service != null) {
            try {
               Message msg = Message.obtain(null, what);
               if (data != null) {
                  msg.setData(data);
               }
               msg.replyTo = replyMessenger;
               Log.w(logTag, "sendMessageToService: " + what);
               service.send(msg);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         } else {
            Log.e(logTag, "sendMessageToService: mService null");
         }
      } else {
         Log.e(logTag, "sendMessageToService: mIsBound false");
      }
   }

   private void sendToUi(int what, Bundle data, int arg1, int arg2) {
      if (handler != null) {
         Message msg = Message.obtain(null, what, arg1, arg2);
         if (data != null) {
            msg.setData(data);
         }
         Log.w(logTag, "sendMessageToUI: " + what + " and " + arg1 + " and " + arg2);
         handler.sendMessage(msg);
      } else {
         Log.e(logTag, "sendMessageToUI: mHandler null");
      }
   }

   /**
    * starts the CIR control service.
    */
   private void startService() {
      Intent i = new Intent();
      // An explicit component name, so only that package's service is started.
      i.setClassName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService");
      Log.w(logTag, "StartCIRService");
      context.startService(i);
   }

   /**
    * binds to the CIR control service.
    */
   void bindService() {
      if (context == null) return;
      Intent i = new Intent();
      i.setClassName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService");
      Log.w(logTag, "doBindService");
      // The connection callback arrives asynchronously, so right after start() bound is still
      // false and transmitIrCommand returns null.
      context.bindService(i, connection, Context.BIND_AUTO_CREATE);
   }

   /**
    * starts and binds to the service, unless there is no context or it is bound already.
    */
   public void start() {
      // bound is set only on connect, so a second start() before the connection arrives starts and
      // binds again.
      if (context == null || bound) {
         Log.e(logTag, "Cannot start because null context or is bound already!");
         return;
      }

      startService();
      bindService();
   }

   /**
    * use current remote to send an ir command.
    *
    * @param newCommand command to be transmitted
    * @param drop       value sent to the service as the Drop flag
    * @return a UUID object identifying the transmission, or null if there is no context or the service is not bound
    */
   public UUID transmitIrCommand(HtcIrData newCommand, boolean drop) {
      if (context == null || !bound) {
         Log.e(logTag, "Cannot transmitIRCmd because null context or not bound yet!");
         return null;
      }
      Bundle data;
      UUID uuid;
      // The returned UUID is the RID sent with this command. If the connection drops after the
      // check above, the send is dropped but the UUID is still returned.
      synchronized (this) {
         data = new Bundle();
         data.putSerializable("Command", newCommand);
         uuid = UUID.randomUUID();
         data.putSerializable("RID", uuid);
         Log.w(logTag, "Control(L&S): UUID=" + uuid);
         Log.w(logTag, "transmitIRCmd: drop=" + drop +
          " {" + newCommand.d() +
          " and " + newCommand.c() +
          " and " + newCommand.b().length + "}");
         data.putBoolean("Drop", drop);
         sendToService(4, data);
      }

      return uuid;
   }

   public boolean isBound() {
      return bound;
   }
}
