/*
 * Static network helpers: a connection-type check, a blocking GET that returns body text or a
 * "CONNECTION_ERROR" marker, an AsyncTask wrapper that sends that text to a JsonCallback, and a
 * blocking file download into app storage. fetchText and downloadFile block the calling thread,
 * while fetchJsonAsync is the entry point the config and localisation loads use.
 */
package com.galtafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkUtils {

	public static String getConnectionType(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// No active network, or one that is not connected, yields "NO_CONNECTION"; a connected
		// network that is neither Wi-Fi nor mobile yields "OTHER".
		boolean isConnected = (networkInfo != null && networkInfo.isConnected());

		if (!isConnected) {
			return "NO_CONNECTION";
		} else {
			if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (networkInfo != null && networkInfo.isConnected()
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "MOBILE";
			} else {
				return "OTHER";
			}
		}
	}

	public static String fetchText(Context context, String url) {

		String entity;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet();
			get.setURI(new URI(url));
			if(GaltaFen.loggingEnabled) {
				Log.v("GaltaFenServer", "Connecting " + url);
			}
			HttpResponse response = httpClient.execute(get);
			if (response != null) {
				// Integer division accepts any 2xx code: 204/100 is 2, so it is accepted, while
				// 301/100 is 3, so it is reported as "CONNECTION_ERROR 301".
				if (response.getStatusLine().getStatusCode() / 100 == 2) {
					entity = EntityUtils.toString(response.getEntity(), "UTF-8");
				} else {
					entity = "CONNECTION_ERROR " + response.getStatusLine().getStatusCode();
					if(GaltaFen.loggingEnabled) {
						Log.e("GaltaFenServer", entity);
					}

				}
			} else {
				entity = "CONNECTION_ERROR";
				if(GaltaFen.loggingEnabled) {
					Log.e("GaltaFenServer", entity);
				}
			}
		} catch (Exception e) {
			// Any exception, including a malformed URI, becomes the plain marker, so callers get a
			// string here instead of a thrown error.
			entity = "CONNECTION_ERROR";
			if(GaltaFen.loggingEnabled) {
				Log.e("GaltaFenServer", entity);
			}
		}

		return entity;
	}

	public static void fetchJsonAsync(Context context, String url, JsonCallback listener) {
		// Returns at once; the callback runs later on the main thread.
		new HttpFetchTask(context, listener).execute(new String[]{url});
	}

	public static boolean downloadFile(Context context, String url, String fileName){
		try {
			URL source = new URL(url);
			URLConnection connection = source.openConnection();
			connection.connect();

			// download the file
			InputStream input = new BufferedInputStream(source.openStream(), 4096);
			source.getFile();
			// Writes under the app's private files directory, overwriting any existing file with
			// that name.
			File file = new File(context.getFilesDir(), fileName);

			byte data[] = new byte[4096];
			int count;

			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

			// Copies in 4096-byte chunks until read returns -1 at end of stream, writing only
			// count bytes from each chunk.
			while ((count = input.read(data)) != -1) {
				out.write(data, 0, count);
			}


			out.flush();
			out.close();
			input.close();
			if(GaltaFen.loggingEnabled) {
				Log.i("GaltaFenServer", "Download " + fileName + "  completed");
			}
			return true;

		} catch (Exception e) {
			if(GaltaFen.loggingEnabled) {
				Log.i("Error: ", e.getMessage());
			}
			// Any failure while connecting, reading or writing returns false instead of throwing.
			return false;
		}
	}

}
