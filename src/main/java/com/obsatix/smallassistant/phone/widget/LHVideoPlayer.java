/*
 * Plays a video from a path or Uri in a MediaPlayer drawn onto an inflated SurfaceView, with
 * play/pause buttons, a seek bar and a full-screen toggle. A play method resets the player and
 * starts async preparation. onPrepared then fits the surface to the display, sets the seek bar
 * range to the duration, starts playback and begins an update task that reposts itself on the UI
 * handler. Seek drags, onCompletion and releasePlayer cancel that task. The surface callbacks
 * attach the player to the surface whenever it is created or changed, and the host hears about
 * full-screen changes and completion through the two nested callback interfaces.
 */
package com.obsatix.smallassistant.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.util.LHUIHandler;

import java.io.IOException;

public class LHVideoPlayer extends FrameLayout implements OnCompletionListener , OnErrorListener,OnInfoListener,
		OnPreparedListener,OnSeekCompleteListener,OnVideoSizeChangedListener,Callback{
	private static final String TAG = "LHVideoPlayer";
	private MediaPlayer mPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private SeekBar mSeekBar;
	private ImageButton mPlayBtn,mPauseBtn;
	private ImageButton mFullScreenBtn;
	private ImageButton mExitFullBtn;
	private ProgressBar mProgressBar;
	private View mContainer;
	private Context mContext;
	private Display mDisplay;
	
	/**
	 * Video size read in onPrepared and shrunk there when larger than the display; these fields
	 * are used only in that method.
	 */
	private int mHeight;
	private int mWidth;
	private onFullScreenCallback mFullScreenCallback;
	private OnCompletionCallback mCompletionCallback;
	/**
	 * True from a full-screen click until the next exit click, and read by the host through
	 * isFullScreen().
	 */
	private boolean isFullScreen;
	/** The surface's size before full screen, which its exit restores. */
	private ViewGroup.LayoutParams mNormalParams;
	
	/**
	 * Used only as a Runnable. onPrepared and the seek listener post it to mHandler, and the seek
	 * listener, onCompletion and releasePlayer remove it.
	 */
	private final SeekUpdateThread mSeekUpdateThread = new SeekUpdateThread();
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_full_btn:
				Log.v(TAG, "======================> full screen btn clicked , Display width: " + mDisplay.getWidth());	
				isFullScreen = true;
				// Saved before the swap so the exit branch can put the surface back to its
				// previous size.
				mNormalParams = mSurfaceView.getLayoutParams();
				// width and height are swapped for the landscape full screen layout
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(mDisplay.getHeight(),mDisplay.getWidth()));
				// Makes the surface buffer follow the new layout size rather than a fixed size.
				mSurfaceHolder.setSizeFromLayout();
				if (mFullScreenCallback != null) {
					mFullScreenCallback.onFullScreenClick();
				}
				// Here v is the full-screen button, so it hides itself and reveals the exit
				// button; the exit branch mirrors this.
				v.setVisibility(View.GONE);
				mExitFullBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.video_exit_full_btn:
				isFullScreen = false;
				mSurfaceView.setLayoutParams(mNormalParams);
				mSurfaceHolder.setSizeFromLayout();
				v.setVisibility(View.GONE);
				mFullScreenBtn.setVisibility(View.VISIBLE);
				if (mFullScreenCallback != null) {
					mFullScreenCallback.onExitFullScreenClick();
				}
				break;
			default:
				break;
			}
		}
	};
	
	LHUIHandler mHandler = new LHUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	View.OnClickListener mPlayBtnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_play_btn:
				// start() runs without a state check, while the pause branch calls pause() only
				// when the player is actually playing, for example not after completion.
				mPlayer.start();
				mPlayBtn.setVisibility(View.GONE);
				mPauseBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.video_pause_btn:
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				mPlayBtn.setVisibility(View.VISIBLE);
				mPauseBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener mOnSeekChange = new SeekBar.OnSeekBarChangeListener() {	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The pending update is removed before seeking so the repost below leaves a single
			// update chain. seekTo takes milliseconds, which matches the bar range set from
			// getDuration.
			mHandler.removeCallbacks(mSeekUpdateThread);
			mPlayer.seekTo(seekBar.getProgress());	
			mHandler.post(mSeekUpdateThread);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}
	};
	
	public LHVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public LHVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LHVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Wires every inflated control to its listener and registers this view for all player and
	 * surface events. The context must be an Activity, because the display is taken from its
	 * window manager.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.video_player_layout, this);
		mContext = context;
		mSurfaceView = (SurfaceView) root.findViewById(R.id.video_surface);
		mSeekBar = (SeekBar) root.findViewById(R.id.video_seekbar);
		mProgressBar = (ProgressBar) root.findViewById(R.id.video_prepare_progress);
		mPlayBtn = (ImageButton) root.findViewById(R.id.video_play_btn);
		mPauseBtn = (ImageButton) root.findViewById(R.id.video_pause_btn);
		mPlayBtn.setOnClickListener(mPlayBtnOnClick);
		mPauseBtn.setOnClickListener(mPlayBtnOnClick);
		mFullScreenBtn = (ImageButton) root.findViewById(R.id.video_full_btn);
		mExitFullBtn = (ImageButton) root.findViewById(R.id.video_exit_full_btn);
		mFullScreenBtn.setOnClickListener(mOnClick);
		mExitFullBtn.setOnClickListener(mOnClick);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekChange);
		mDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
	}
	
	public void setContainer(View view) {
		mContainer = view;
	}
	
	/**
	 * Unlike play(String), this overload does not show the preparing progress bar. Exceptions from
	 * reset, setDataSource or prepareAsync are logged and swallowed, so onPrepared does not fire
	 * and nothing starts.
	 */
	public void play(Context context,Uri videoUri) {
		try {
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(context, videoUri);
			mPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalArgumentException");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalStateException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException");
		}
	}
	
	/**
	 * The progress bar is shown only after setDataSource succeeds, and onPrepared hides it again.
	 */
	public void play(String path) {
		try {
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(path);
			mProgressBar.setVisibility(View.VISIBLE);
			mPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalArgumentException");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalStateException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException");
		}
	}
	
	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	/**
	 * Runs the exit branch of mOnClick through performClick, which restores the saved surface size
	 * and notifies the full-screen callback.
	 */
	public void performExitFullClick() {
		if (mExitFullBtn != null) {
			mExitFullBtn.performClick();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v(TAG, "======================> surface changed ...");
		// Binding here and in surfaceCreated attaches the player to the current holder whenever
		// the surface appears or is resized.
		mPlayer.setDisplay(mSurfaceHolder);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(mSurfaceHolder);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged");
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Example of the fit: a 1600x900 video on an 800x1200 display gives widthRatio 2.0 and
		// heightRatio 0.75, so ratio is 2.0 and the surface becomes 800x450. Videos that already
		// fit keep their layout size and are not enlarged.
		mWidth = mPlayer.getVideoWidth();
		mHeight = mPlayer.getVideoHeight();
		// scale the video down to fit the display while keeping its aspect ratio
		if (mWidth > mDisplay.getWidth() || mHeight > mDisplay.getHeight()) {
			float widthRatio = (float) mWidth / (float)mDisplay.getWidth();
			float heightRatio = (float) mHeight / (float)mDisplay.getHeight();
			float ratio = Math.max(widthRatio, heightRatio);
			mWidth = (int) Math.ceil(mWidth / ratio);
			mHeight = (int) Math.ceil(mHeight / ratio);
			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth,mHeight));
		}
		mProgressBar.setVisibility(View.GONE);
		// The duration in milliseconds becomes the bar maximum, so each progress value is a
		// playback position in milliseconds.
		int max = mPlayer.getDuration();
		mSeekBar.setMax(max);
		mSeekBar.setProgress(0);
		mPlayer.start();
		mPlayBtn.setVisibility(View.GONE);
		mPauseBtn.setVisibility(View.VISIBLE);
		mHandler.post(mSeekUpdateThread);
	}
	
	public void releasePlayer() {
		// Queued updates are removed first so none of them queries the player after release.
		mHandler.removeCallbacks(mSeekUpdateThread);
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.reset();
		mPlayer.release();
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			break;
		default:
			break;
		}
		return false;
	}
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v(TAG, "MEDIA_ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v(TAG, "MEDIA_ERROR_SERVER_DIED");
			break;
		default:
			break;
		}
		// Returning false makes MediaPlayer call onCompletion next, which stops the updates and
		// notifies the completion callback.
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the update chain and rewinds the bar to 0; the play and pause buttons are left as
		// they are.
		mHandler.removeCallbacks(mSeekUpdateThread);
		mSeekBar.setProgress(0);
		if (mCompletionCallback != null) {
			mCompletionCallback.onPlayCompleted();
		}
	}
	
	public void setOnCompletionCallback(OnCompletionCallback callback) {
		mCompletionCallback = callback;
	}
	
	public void setFullScreenCallback(onFullScreenCallback callback) {
		mFullScreenCallback = callback;
	}
	
	// posted on the UI handler to keep the seek bar in sync with playback
	private class SeekUpdateThread extends Thread {
		@Override
		public void run() {
			// Each run copies the playback position to the bar and reposts itself 1 ms later,
			// until the position equals the bar maximum exactly. If it never matches, the chain
			// runs until onCompletion removes it.
			int progress = mPlayer.getCurrentPosition();
			mSeekBar.setProgress(progress);
			if (mSeekBar.getMax() != progress) {
			 	mHandler.postDelayed(mSeekUpdateThread, 1);
			}
				
		}
	}
	
	/**
	 * Both methods are called after the surface has been resized, to full screen or back to its
	 * saved size.
	 */
	public interface onFullScreenCallback {
		void onFullScreenClick();
		void onExitFullScreenClick();
	}
	/**
	 * Called from onCompletion after the seek bar has been reset to 0.
	 */
	public interface OnCompletionCallback {
		void onPlayCompleted();
	}
}
