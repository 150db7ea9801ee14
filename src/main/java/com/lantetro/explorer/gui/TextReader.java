/*
 * Displays a text file in a TextView. onCreate sets the theme from the "list" preference before
 * inflating the layout, takes the path from the "path" extra and, unless it is "nothing", fills
 * the view with readFileText. That method reads the whole file into memory and decodes it with the
 * platform default charset. An open or read failure is only printed, so the view gets whatever
 * bytes were read before it.
 */
package com.lantetro.explorer.gui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetro.explorer.R;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TextReader extends Activity {
	TextView textView;
	private String filePath = "";
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String prefStyle = prefs.getString("list", "3");
		if (prefStyle.contentEquals("2")) {
			setTheme(android.R.style.Theme_Holo);
		} else if (prefStyle.contentEquals("1")) {

			setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else if (prefStyle.contentEquals("3")) {

			setTheme(android.R.style.Theme_Holo_Light);
		}
		setContentView(R.layout.textreader);
		textView = (TextView) findViewById(R.id.hellotxt);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			filePath = extras.getString("path");
		}

		if (!filePath.equals("nothing")) {
			textView.setText(readFileText());
		}
		if(prefStyle.contentEquals("3")
				|| prefStyle.contentEquals("1")) {

			((LinearLayout) findViewById(R.id.textBac))
					.setBackgroundColor(getResources().getColor(
							R.color.background_light_grey));

		}

	}

	/** Reads the whole file at filePath into a string. */
	private String readFileText() {

		File file = new File(filePath);
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			if (fis != null) {
				// Each read call fetches a single byte from the unbuffered stream until it returns
				// -1 at end of file.
				int i = fis.read();
				while (i != -1) {
					baos.write(i);
					i = fis.read();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// closeQuietly ignores a null stream, which is what remains when opening the file
			// failed.
			IOUtils.closeQuietly(fis);
		}
		return baos.toString();
	}
}
