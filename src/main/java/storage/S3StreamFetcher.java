/*
 * Fetches objects from an S3-compatible store as input streams for the queue Source interface. The
 * constructor builds one client per instance for a fixed bucket and endpoint. Each fetch starts
 * its own thread, downloads the object named by the key, and settles a promise with either the
 * object's content stream or the exception raised.
 */
package storage;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import app.queue.Source;

import app.remote.Logger;
import promise.Promise;

import java.io.InputStream;

public class S3StreamFetcher implements Source<InputStream> {

    private AmazonS3 s3Client;

    private String bucketName;

    /**
     * The endpoint comes from the settings (an S3-compatible server, addressed path-style).
     */
    public S3StreamFetcher(AWSCredentialsProvider awsCredentialsProvider, String bucketName, String endpoint) {
        this.bucketName = bucketName;
        this.s3Client = new AmazonS3Client(awsCredentialsProvider);
        this.s3Client.setEndpoint(endpoint);
        // Path-style access addresses objects as endpoint/bucket/key rather than through a bucket
        // subdomain.
        this.s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    @Override
    public Promise<InputStream> fetch(final String key) {

        final Promise.PromiseBuilder<InputStream> builder = Promise.builder();

        // A new thread per call keeps the network request off the caller's thread; the promise is
        // returned before the download has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {


                Logger.log("Downloading: " + key + " in bucket " + bucketName);

                try {

                    S3Object s3Object = s3Client.getObject(bucketName, key);

                    S3ObjectInputStream objectContent = s3Object.getObjectContent();
                    // The stream is resolved unread and still holds the HTTP connection, so
                    // whoever consumes the promise has to read and close it.
                    builder.resolve(objectContent);

                } catch (Exception e) {

                    // Any failure, such as a missing object or rejected credentials, rejects the
                    // promise instead of escaping the thread.
                    builder.reject(e);

                }
            }
        }).start();

        return builder.promise;
    }

}
