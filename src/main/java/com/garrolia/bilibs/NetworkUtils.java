package com.garrolia.bilibs;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the maker's server: one POST of a string to a path, answered with a string.
 */
public class NetworkUtils {
	/** The server's address; it points at this machine. */
	public static String serverUrl = "http://localhost:8080/";

	public interface OnResult {
		void onResult(String result);
	}

	/**
	 * Posts the data to serverUrl + path and returns the answer, or null when there is none.
	 */
	public static String post(String path, String data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks the server for the store link of "wanted/asking" and hands it, or null, to the
	 * OnResult on the UI thread.
	 */
	public static class PostData extends AsyncTask<String, Void, String> {
		private final OnResult onResult;

		public PostData(OnResult onResult) {
			this.onResult = onResult;
		}

		@Override
		protected String doInBackground(String... params) {
			return post("link", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult.onResult(result);
		}
	}
}
