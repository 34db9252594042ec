/*
 * Offers an in-app update and, once accepted, downloads a package file and hands it to the system
 * installer. showUpdatePrompt shows a non-cancelable dialog unless the two versions match, and its
 * accept button calls Logger.startUpdate. showProgressDialog shows a progress view and starts
 * downloadApk, whose worker thread writes the file and reports through handler. On the handler's
 * thread the messages update the bar, show an error toast, or call installApk, which launches the
 * installer and then exits the app. forceUpdate decides whether the user may decline or cancel.
 */
package com.obriBex.secondsdk.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.network.ActivityStack;
import com.obriBex.secondsdk.network.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoftUpdate
{
	private Context context;
	private AlertDialog updateDialog;
	/**
	 * When true, declining exits the app and the download dialog has no cancel button.
	 */
	private boolean forceUpdate;
	/**
	 * Serves both as the version shown in the prompt title and as the base name of the downloaded
	 * file.
	 */
	private String fileName;
	private String latestVersion;

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DOWNLOAD_DONE = 2;
	private static final int MSG_ERROR = 3;
	private String downloadUrl = StringCipher.decode("");
	private String saveDir;
	private String filePath;

	/**
	 * Percentage written by the download thread and read by the handler.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the download loop stops after its current chunk, no done message
	 * follows, and installApk is not called.
	 */
	private boolean cancelled = false;

	private ProgressBar progressBar;
	private TextView progressText;
	private AlertDialog progressDialog;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs SoftUpdate, so the
	 * object must be created on the main thread for the dialog and view updates to run there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case MSG_ERROR:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(context, StringCipher.decode(""), Toast.LENGTH_LONG).show();
				break;
			case MSG_PROGRESS:
				progressBar.setProgress(progress);
				progressText.setText(progress + StringCipher.decode(""));
				break;
			case MSG_DOWNLOAD_DONE:
				if (progressDialog != null)
					progressDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public SoftUpdate(Context context, String fileName, String latestVersion, boolean forceUpdate)
	{
		this.context = context;
		this.fileName = fileName;
		this.latestVersion = latestVersion;
		this.forceUpdate = forceUpdate;
	}

	public void showUpdatePrompt()
	{
		String description = context.getString(R.string.sdk_version_updateDescription);
		String title = context.getString(R.string.sdk_version_title);
		String now = context.getString(R.string.sdk_version_now_update);
		String next = context.getString(R.string.sdk_version_nextTime_update);
		String later = context.getString(R.string.sdk_version_later_update);

		// nothing to offer when both versions match
		if (fileName.equals(latestVersion))
			return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title + fileName);
		builder.setMessage(description);

		builder.setPositiveButton(now, new OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Logger.startUpdate(context, null);
			}
		});
		if (forceUpdate)
		{
			builder.setNegativeButton(next, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ActivityStack.getInstance().exitApp();
				}
			});
		}
		if (!forceUpdate)
		{
			builder.setNegativeButton(later, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		}
		updateDialog = builder.create();
		// Not cancelable, so pressing back or tapping outside cannot skip the choice.
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	public void showProgressDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringCipher.decode(""));
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);

		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.tv_progress);
		builder.setView(v);
		if (!forceUpdate)
		{
			builder.setNegativeButton(StringCipher.decode(""), new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					cancelled = true;
				}
			});
		}
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Starts only after the views are looked up, so progressBar and progressText are set
		// before the first progress message arrives.
		downloadApk();
	}

	public void downloadApk()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int fileLength = conn.getContentLength();

					InputStream in = conn.getInputStream();
					saveDir = getSaveDirectory() + StringCipher.decode("");
					File fileDir = new File(saveDir);
					if (!fileDir.exists())
						fileDir.mkdir();
					filePath = saveDir + fileName + StringCipher.decode("");
					File savePath = new File(filePath);
					FileOutputStream out = new FileOutputStream(savePath);
					byte[] buf = new byte[1024];
					int length = 0;
					int len = 0;
					do
					{
						len = in.read(buf);

						length += len;
						// Example: with fileLength 2048, the first 1024-byte read makes length
						// 1024 and progress 50.
						progress = (int) (((float) length / fileLength) * 100);
						handler.sendEmptyMessage(MSG_PROGRESS);
						// read returns -1 at end of stream, which sends the done message and
						// leaves the loop.
						if (len <= 0)
						{
							handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
							break;
						}
						out.write(buf, 0, len);
					}
					while (!cancelled);
					out.close();
					in.close();
				}
				catch (Exception e)
				{
					// A failure while connecting, creating the file or reading sends the error
					// message, which closes the progress dialog and shows a toast.
					handler.sendEmptyMessage(MSG_ERROR);
					e.printStackTrace();
					Log.e(StringCipher.decode(""), String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	public String getSaveDirectory()
	{
		String sdRoot;
		// Uses the external storage root only when its state equals the decoded constant;
		// otherwise it shows a toast and returns null.
		if (Environment.getExternalStorageState().equals(StringCipher.decode("")))
			sdRoot = Environment.getExternalStorageDirectory().toString();
		else
		{
			Toast.makeText(context, StringCipher.decode(""), Toast.LENGTH_LONG).show();
			return null;
		}
		return sdRoot;
	}

	public void installApk()
	{
		File file = new File(filePath);
		// Returns without a message when no file was saved.
		if (!file.exists())
		{
			return;
		}
		Intent intent = new Intent(StringCipher.decode(""));
		// NEW_TASK is needed because context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(StringCipher.decode("") + file.toString()), StringCipher.decode(""));
		context.startActivity(intent);
		// Exits right after launching the installer, finishing every activity on the stack.
		ActivityStack.getInstance().exitApp();
	}

}
