/*
 * Activity that plays the video whose address arrives in the selectLink intent extra, with
 * standard MediaController playback controls. onCreate installs the layout's toolbar as the action
 * bar, with a back arrow, an empty title and a black background. When a configuration change is
 * delivered, the action bar is hidden in landscape and shown again otherwise.
 */
package ru.telvolin.features;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import app.base2.ProgressActivity;

public class VideoController extends ProgressActivity {

	VideoView videoView;
	androidx.appcompat.app.ActionBar actionBar;
	private Toolbar toolbar;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (actionBar != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				actionBar.hide();
			} else {
				actionBar.show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_video);
		
		actionBar = getSupportActionBar();
		
		toolbar = (Toolbar) findViewById(ViewIds.toolbar);

		setSupportActionBar(toolbar);
		
		// Read again after setSupportActionBar so that actionBar refers to the toolbar-backed bar
		// used below and in onConfigurationChanged.
		actionBar = getSupportActionBar();
		
		toolbar.setNavigationIcon(DrawableIds.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		actionBar.setTitle("");
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		videoView = (VideoView)findViewById(ViewIds.video_view);
		// The selectLink extra must be present, since it is the only source of the video address.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("selectLink")));
		
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.requestFocus(0);
		videoView.start();
	}
	
}
