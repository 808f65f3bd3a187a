/*
 * A settings screen for Dropbox sync and text size that keeps all of its state in the
 * default-named shared preferences under "SyncChannel", "SyncToken" and "AdjustSize". User actions
 * only write those preferences; onSharedPreferenceChanged then redraws the sync toggle, the login
 * button, the seek bar and the sample text from them, and starts DropboxService. The listener is
 * registered in onStart and run once with a null key so every control is filled, and it is
 * unregistered in onStop. Seek-bar moves also pass the offset to the shared DataCenter, which
 * SearchFragment reads as getAdjustSize.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.data.DataCenter;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener, SeekBar.OnSeekBarChangeListener {
	private SeekBar adjustSize;
    private TextView adjustText;
    /**
     * Base size in sp of the sample text, taken once in onCreate before any offset, so each offset
     * is added to this base and not to an already adjusted size.
     */
    private float adjustFont;
    private ToggleButton buttonSync;
    private Button buttonLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Set up sync settings
        buttonSync = (ToggleButton)findViewById(R.id.settings_sync);
        buttonSync.setOnCheckedChangeListener(this);
        buttonLogin = (Button)findViewById(R.id.settings_login);
        
        // Adjustment
		adjustSize = (SeekBar)findViewById(R.id.settings_size);
		adjustSize.setOnSeekBarChangeListener(this);
        adjustText = (TextView)findViewById(R.id.settings_text);
        DataCenter dataCenter = ((LorreZoApp)getApplication()).getDataCenter();
        adjustText.setText(dataCenter.drugs().getRecent().getText());
        adjustFont = adjustText.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key matches both branches of the listener, so every control is set.
		onSharedPreferenceChanged(prefs, null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        
        // Completes sync authentication. The sign-in's token is stored once and then let go, so a
        // later sign-out stays; without one, as after a restart, the stored token stays.
        String token = Auth.getOAuth2Token();
        SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        String preferenceToken = prefs.getString("SyncToken", null);
        if (token != null && token.length() != 0 && !token.equals(preferenceToken)) {
        	prefs.edit().putString("SyncToken", token).apply();
        	AuthActivity.result = null;
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == buttonSync) {
            SharedPreferences.Editor prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE).edit();
            // Turning sync off also removes the token, which signs the account out.
            if (isChecked)
                prefs.putString("SyncChannel", "Dropbox");
            else prefs.remove("SyncToken").remove("SyncChannel");
            prefs.apply();
		}
	}

    public void onClick(View view) {
    	switch(view.getId()) {
		case R.id.settings_login:
			// Login/logout Dropbox
            SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
            String token = prefs.getString("SyncToken", null);
            // With no stored token, a token left by a finished Dropbox sign-in is saved; if there
            // is none, sign-in starts, and onResume saves its token when the user returns. With a
            // stored token, the click removes it, signing out.
            if (token == null || token.length() == 0) {
                token = Auth.getOAuth2Token();
                if (token == null || token.length() == 0)
                	Auth.startOAuth2Authentication(this, "YOUR_DROPBOX_APP_KEY");
                else prefs.edit().putString("SyncToken", token).apply();
            }
            else prefs.edit().remove("SyncToken").apply();
			break;

		case R.id.settings_booklet:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.settings_booklet_url))));
			break;
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Update sync token
		if (key == null || key.startsWith("Sync")) {
			String channel = prefs.getString("SyncChannel", null);
			// The comparison ignores case, and the login button works only while Dropbox is the
			// chosen channel.
			boolean enable = "Dropbox".equalsIgnoreCase(channel);
			buttonSync.setChecked(enable);
			buttonLogin.setEnabled(enable);
			
			String token = prefs.getString("SyncToken", null);
			boolean account = token != null && token.length() != 0;
			buttonLogin.setText(account ? R.string.settings_logout : R.string.settings_login);
			// The service is started on every Sync preference change and on every onStart, whether
			// sync is on or off.
			startService(new Intent(this, DropboxService.class));
		}
		
		// Update adjustment
		if (key == null || key.startsWith("Adjust")) {
			int change = prefs.getInt("AdjustSize", 0);
			int middle = adjustSize.getMax()/2;
			// Clamps the stored offset to the seek bar's range. Example with max 20: middle is 10,
			// so a stored 14 becomes 10 (progress 20) and a stored -3 gives progress 7.
			change = change <= -middle ? -middle : (change >= middle ? middle : change);
			adjustSize.setProgress(middle+change);
			adjustText.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustFont+change);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Update size adjustment
		SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
		int change = prefs.getInt("AdjustSize", 0);
		// Turns the bar position into a signed offset: with max 20, progress 13 gives 3.
		progress -= adjustSize.getMax()/2;
		// Writing the preference makes onSharedPreferenceChanged set the bar to the same position;
		// because the stored value then already matches, this check stops a second write.
		if (change != progress) {
			prefs.edit().putInt("AdjustSize", progress).apply();
			DataCenter dataCenter = ((LorreZoApp)getApplication()).getDataCenter();
			dataCenter.setAdjustSize(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
