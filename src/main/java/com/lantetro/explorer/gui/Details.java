package com.lantetro.explorer.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.RootFileUtils;
import com.stericson.RootTools.RootTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Activity that start when user click the files for more detailed attributes about the file selected
 */
public class Details extends Activity implements View.OnClickListener {

	/**
	 * Built from the "path" extra in onCreate. getFileMode and the permission dialog both act on
	 * it.
	 */
	File file;
	private TextView nameView;
	private TextView sizeView;
	private TextView modifiedView;
	private TextView typeView;
	private TextView pathView;

	private TextView dirCountView;
	private TextView fileCountView;
	private TextView contentView;
	private TextView otherView;
	private TextView freeView;
	private TextView totalView;
	private ImageView iconView;

	private String itemName;
	private String itemType;
	private String modifiedText;
	private String sizeText;
	private String itemPath;
	private String dirCountText;
	private String fileCountText;
	private String permissionsText;
	private String otherText;
	private String freeText;
	private String totalText;

	private Button closeButton;
	private Bitmap icon;

	private Button permissionButton;
	private LinearLayout permissionLayout;

	private View permissionDialogView;
	private CheckBox readOwnerBox;
	private CheckBox writeOwnerBox;
	private CheckBox execOwnerBox;
	private CheckBox readGroupBox;
	private CheckBox writeGroupBox;
	private CheckBox execGroupBox;
	private CheckBox readOthersBox;
	private CheckBox writeOthersBox;
	private CheckBox execOthersBox;
	TextView permissionView;
	private String storageRoot;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storageRoot = Environment.getExternalStorageDirectory().getPath();
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String themeSetting = preferences.getString("list", "3");

		if (themeSetting.contentEquals("2")) {
			this.setTheme(android.R.style.Theme_Holo);
		} else if (themeSetting.contentEquals("1")) {
			this.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else if (themeSetting.contentEquals("3")) {
			this.setTheme(android.R.style.Theme_Holo_Light);
		}

		setContentView(R.layout.details);

		nameView = (TextView) findViewById(R.id.tvName);
		sizeView = (TextView) findViewById(R.id.tvSize);
		modifiedView = (TextView) findViewById(R.id.tvModified);
		typeView = (TextView) findViewById(R.id.tvType);
		pathView = (TextView) findViewById(R.id.tvPath);
		dirCountView = (TextView) findViewById(R.id.tvnDir);
		fileCountView = (TextView) findViewById(R.id.tvnFile);
		iconView = (ImageView) findViewById(R.id.ivDetails);
		permissionView = (TextView) findViewById(R.id.tvPermission);
		contentView = (TextView) findViewById(R.id.tvContent);
		otherView = (TextView) findViewById(R.id.tvOther);
		freeView = (TextView) findViewById(R.id.tvFree);
		totalView = (TextView) findViewById(R.id.tvTotal);

		closeButton = (Button) findViewById(R.id.bClose);
		closeButton.setOnClickListener(this);

		permissionButton = (Button) findViewById(R.id.buttonPermission);
		permissionButton.setOnClickListener(this);
		permissionLayout = (LinearLayout) findViewById(R.id.layoutPerm);

		if (themeSetting.contentEquals("3")) {
			LinearLayout detBac = (LinearLayout) findViewById(R.id.layoutBac);
			detBac.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
			closeButton.setBackgroundResource(R.layout.bg_card);
			closeButton.setTextColor(Color.parseColor("#000000"));
		} else if (themeSetting.contentEquals("1")) {
			LinearLayout detBac = (LinearLayout) findViewById(R.id.layoutBac);
			detBac.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
		}

		// Every value is a string extra from the launching intent, except "image", which is a
		// Bitmap.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemName = extras.getString("name");
			itemType = extras.getString("type");
			modifiedText = extras.getString("modified");
			sizeText = extras.getString("size");
			itemPath = extras.getString("path");
			dirCountText = extras.getString("numberDir");
			fileCountText = extras.getString("numberFile");
			icon = (Bitmap) extras.get("image");
			permissionsText = extras.getString("permissions");
			otherText = extras.getString("other");
			freeText = extras.getString("free");
			totalText = extras.getString("total");

		}
		nameView.setText(itemName);
		typeView.setText(itemType);
		modifiedView.setText(modifiedText);
		sizeView.setText(sizeText);
		pathView.setText(itemPath);
		dirCountView.setText(dirCountText);
		fileCountView.setText(fileCountText);
		permissionView.setText(permissionsText);
		contentView.setText(sizeText);
		otherView.setText(otherText);
		freeView.setText(freeText);
		totalView.setText(totalText);
		iconView.setImageBitmap(icon);
		file = new File(itemPath);

		File dataDir = new File(storageRoot + "/Android/data/com.lantetro.explorer/data");
		File myFile = new File(dataDir, "donate-version");

		// Permission editing is hidden for anything under the primary external storage root or
		// /storage/sdcard1. Elsewhere it is shown only when the donate-version marker file exists
		// and the donate package is installed. If neither branch applies, the layout keeps the
		// visibility set in its XML.
		if (file.getAbsolutePath().startsWith(storageRoot) || file.getAbsolutePath().startsWith("/storage/sdcard1") || file.equals("/storage/sdcard1")) {
			permissionLayout.setVisibility(View.GONE);
		} else if (myFile.exists() && isDonateInstalled()) {
			// otherwise show the layout for the user to change permissions
			permissionLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Checks whether the donate version package is installed
	 *
	 * @return true if the package is installed
	 */
	private boolean isDonateInstalled() {
		boolean app_installed = false;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, and that
			// is the only path that returns false.
			getPackageManager().getApplicationInfo("com.lantetro.explorer.donate", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Builds the permission number (e.g. 755) from the checkboxes selected
	 *
	 * @return the three digit permission code
	 */
	public final String buildPermissionCode() {
		// Each class is one octal digit made from read 4, write 2 and execute 1. Owner rwx with
		// group and others r-x gives 7, 5, 5, so "755", and no ticks give "000". The boxes exist
		// only after onCreateDialog case 1 has bound them.
		int pOwner = 0;
		int pGroup = 0;
		int pOthers = 0;

		if (readOwnerBox.isChecked()) {
			pOwner += 4;
		}
		if (writeOwnerBox.isChecked()) {
			pOwner += 2;
		}
		if (execOwnerBox.isChecked()) {
			pOwner += 1;
		}
		if (readGroupBox.isChecked()) {
			pGroup += 4;
		}
		if (writeGroupBox.isChecked()) {
			pGroup += 2;
		}
		if (execGroupBox.isChecked()) {
			pGroup += 1;
		}
		if (readOthersBox.isChecked()) {
			pOthers += 4;
		}
		if (writeOthersBox.isChecked()) {
			pOthers += 2;
		}
		if (execOthersBox.isChecked()) {
			pOthers += 1;
		}
		return Integer.toString(pOwner) + Integer.toString(pGroup) + Integer.toString(pOthers);
	}

	@Override
	public void onClick(View v) {
		// listener for permission button and checkboxes in dialog
		switch (v.getId()) {
			case R.id.bClose:
				finish();
				break;
			case R.id.buttonPermission:
				// only show the dialog when the root check passes
				if (RootTools.isAccessGiven()) {
					showDialog(1);
				}
				break;
			case R.id.cbReadOwner:
				if (readOwnerBox.isChecked())
					readOwnerBox.setChecked(true);
				else
					readOwnerBox.setChecked(false);
				break;
			case R.id.cbWriteOwner:
				if (writeOwnerBox.isChecked())
					writeOwnerBox.setChecked(true);
				else
					writeOwnerBox.setChecked(false);
				break;
			case R.id.cbXOwner:
				if (execOwnerBox.isChecked())
					execOwnerBox.setChecked(true);
				else
					execOwnerBox.setChecked(false);
				break;
			case R.id.cbReadGroup:
				if (readGroupBox.isChecked())
					readGroupBox.setChecked(true);
				else
					readGroupBox.setChecked(false);
				break;
			case R.id.cbWriteGroup:
				if (writeGroupBox.isChecked())
					writeGroupBox.setChecked(true);
				else
					writeGroupBox.setChecked(false);
				break;
			case R.id.cbxGroup:
				if (execGroupBox.isChecked())
					execGroupBox.setChecked(true);
				else
					execGroupBox.setChecked(false);
				break;
			case R.id.cbReadOthers:
				if (readOthersBox.isChecked())
					readOthersBox.setChecked(true);
				else
					readOthersBox.setChecked(false);
				break;
			case R.id.cbWriteOthers:
				if (writeOthersBox.isChecked())
					writeOthersBox.setChecked(true);
				else
					writeOthersBox.setChecked(false);
				break;
			case R.id.cbXOthers:
				if (execOthersBox.isChecked())
					execOthersBox.setChecked(true);
				else
					execOthersBox.setChecked(false);
				break;
		}

	}

	/**
	 * This function get stat permission mode for file or folder
	 *
	 * @param file the file or folder to check
	 * @return the permission mode, or an empty string
	 */
	public final String getFileMode(File file) {
		String mode = "";
		String output = "";
		// Paths on shared storage use a plain ls started in the parent folder. Every other path
		// goes through RootFileUtils, and only when RootTools.isAccessGiven() returns true,
		// otherwise the result is "".
		if (file.getParent().startsWith(storageRoot) || file.getParent().startsWith("/storage/sdcard1")) {
			ProcessBuilder pb;
			// if item clicked is folder, use -ld and otherwise use -l parameter
			if (file.isDirectory()) {
				pb = new ProcessBuilder("ls", "-ld", file.getAbsolutePath()).directory(new File(file.getParent()));
			} else {
				pb = new ProcessBuilder("ls", "-l", file.getAbsolutePath()).directory(new File(file.getParent()));
			}

			// read the first line of output from the command
			try {
				Process process = pb.start();
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(process.getOutputStream()));
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				writer.flush();
				output = reader.readLine();
				writer.close();
				reader.close();
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
				output = "";
			}
			// This keeps the text before the first space, which is the mode column. For example
			// "drwxr-xr-x 2 root root ..." gives "drwxr-xr-x". An empty line, when ls could not start,
			// gives an empty mode.
			mode = output.indexOf(" ") < 0 ? output : output.substring(0, output.indexOf(" "));

		} else {
			// if user device has su binary (su test successful) then execute "ls" command
			// to get file permission
			if (RootTools.isAccessGiven()) {
				if (file.isDirectory()) {
					// Quoting passes a path with spaces or shell characters to ls as one argument.
					output = RootFileUtils.runCommandForOutput("ls -ld " + shellQuote(file.getAbsolutePath()));
				} else {
					output = RootFileUtils.runCommandForOutput("ls -l " + shellQuote(file.getAbsolutePath()));
				}
				// runCommandForOutput gives at most the first 10 characters of the ls line, the mode
				// column. onCreateDialog accepts it only if it is exactly 10 characters long.
				mode = output;
			}
		}
		return mode;

	}

	// wrap a value in single quotes so the shell reads it as one literal argument
	private static String shellQuote(String value) {
		// Each ' becomes '\'' , which closes the quote, adds an escaped quote and reopens it. For
		// example, it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Function to set up the dialog
		Dialog dialog;
		AlertDialog.Builder builder;

		switch (id) {
			// Dialog view for changing permissions
			case 1:
				// Inflate the layout for the permission dialog
				permissionDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_perms, null);

				// find the permission checkboxes and listen to their clicks
				readOwnerBox = (CheckBox) permissionDialogView.findViewById(R.id.cbReadOwner);
				readOwnerBox.setOnClickListener(this);
				writeOwnerBox = (CheckBox) permissionDialogView.findViewById(R.id.cbWriteOwner);
				writeOwnerBox.setOnClickListener(this);
				execOwnerBox = (CheckBox) permissionDialogView.findViewById(R.id.cbXOwner);
				execOwnerBox.setOnClickListener(this);
				readGroupBox = (CheckBox) permissionDialogView.findViewById(R.id.cbReadGroup);
				readGroupBox.setOnClickListener(this);
				writeGroupBox = (CheckBox) permissionDialogView.findViewById(R.id.cbWriteGroup);
				writeGroupBox.setOnClickListener(this);
				execGroupBox = (CheckBox) permissionDialogView.findViewById(R.id.cbxGroup);
				execGroupBox.setOnClickListener(this);
				readOthersBox = (CheckBox) permissionDialogView.findViewById(R.id.cbReadOthers);
				readOthersBox.setOnClickListener(this);
				writeOthersBox = (CheckBox) permissionDialogView.findViewById(R.id.cbWriteOthers);
				writeOthersBox.setOnClickListener(this);
				execOthersBox = (CheckBox) permissionDialogView.findViewById(R.id.cbXOthers);
				execOthersBox.setOnClickListener(this);

				TextView permView;
				permView = (TextView) permissionDialogView.findViewById(R.id.tvP);

				// The mode layout is index 0 for the type, 1 to 3 for owner, 4 to 6 for group and
				// 7 to 9 for others, as in "-rwxr-x---".
				String varCode = getFileMode(file);

				// check permission string character
				int lengthCheck = varCode.length();
				// go becomes 1 only when the mode is exactly 10 characters long and one of indices
				// 0 to 3 is r, w, x or -. Anything else, the empty string included, leads to the
				// toast below.
				int go = 0;
				for (int i = 0; i < lengthCheck; i++) {
					char character = varCode.charAt(i);
					if (lengthCheck == 10) {
						// check if the string mode matches permission mode
						if (character == 'r' || character == 'w' || character == 'x' || character == '-') {
							if (i < 4) {
								go = 1;
							}
						}
					}
				}

				// string length 10 then tick check box
				if (go != 0) {

					// The bounds follow the layout: i < 4 is owner, i < 7 is group and i < 10 is
					// others. The boxes start unchecked in the freshly inflated view, and this
					// loop only ticks them. For "-rwxr-x---" it ticks all owner boxes plus group
					// read and execute.
					for (int i = 0; i < varCode.length(); i++) {

						char character = varCode.charAt(i);

						if (character == 'r' && i < 4) {
							readOwnerBox.setChecked(true);
						} else if (character == 'w' && i < 4) {
							writeOwnerBox.setChecked(true);
						} else if (character == 'x' && i < 4) {
							execOwnerBox.setChecked(true);
						} else if (character == 'r' && i < 7) {
							readGroupBox.setChecked(true);
						} else if (character == 'w' && i < 7) {
							writeGroupBox.setChecked(true);
						} else if (character == 'x' && i < 7) {
							execGroupBox.setChecked(true);
						} else if (character == 'r' && i < 10) {
							readOthersBox.setChecked(true);
						} else if (character == 'w' && i < 10) {
							writeOthersBox.setChecked(true);
						} else if (character == 'x' && i < 10) {
							execOthersBox.setChecked(true);
						}

					}
					// set textview with permission mode
					permView.setText(varCode);

					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.perm)).setView(permissionDialogView).setPositiveButton("Save", new DetailsChmodListener(this))
							.setNegativeButton("Cancel", new DetailsCancelListener(this));
					dialog = builder.create();

				} else {
					Toast.makeText(Details.this, "Cannot change permission", Toast.LENGTH_SHORT).show();
					dialog = null;
				}
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
}
