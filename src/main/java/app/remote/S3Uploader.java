package app.remote;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;

import java.io.File;

import app.remote7.MainController;

public class S3Uploader {

    private static String USER_UPLOADS_PREFIX = "user_uploads/";

    public interface ProgressListener {
        void onProgress(int progress);
        void onFailed();
    }

    /**
     * Uploads the file under "user_uploads/" plus the name in the configured bucket. Keys are read
     * from settings each time the credentials are asked for.
     */
    public static void upload(String name, final File file, final ProgressListener listener, Context context) {

        StaticCredentialsProvider main;
        main = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return MainController.getSettings().getAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return MainController.getSettings().getSecretKey();
            }
        });

        AmazonS3Client client = new AmazonS3Client(main);
        // The endpoint comes from the settings (an S3-compatible server, addressed path-style), as
        // for S3StreamFetcher.
        client.setEndpoint(MainController.getSettings().getS3Endpoint());
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // The transfer utility looks this handler up when a transfer starts.
        TransferNetworkLossHandler.getInstance(context);
        TransferUtility transferUtility = new TransferUtility(client, context);

        String bucket = MainController.getSettings().getBucketName();
        Logger.log("bucket: " + bucket);
        TransferObserver observer = transferUtility.upload(
                bucket,                 /* The bucket to upload to */
                USER_UPLOADS_PREFIX + name,        /* The key for the uploaded object */
                file                       /* The file where the data to upload exists */
        );
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState transferState) {

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Percent of bytes sent, truncated: 512 of 2048 gives 25. A total of 0 gives NaN,
                // which the int cast turns into 0.
                double part = bytesCurrent;
                double whole = bytesTotal;
                double percent = part/whole * 100;
                int percentInt = (int) percent;
                listener.onProgress(percentInt);
            }

            @Override
            public void onError(int id, Exception e) {
                // The photo no longer goes to S3, so sending need not wait for it; the listener
                // learns it failed.
                SendFormActivity.uploadInProgress = false;
                listener.onFailed();
            }
        });
    }
}
