/*
 * Runs one ad display session from launch to outcome. display() starts the timer, stores this
 * request in the static activeAdDisplayRequest and opens a ContainerActivity. When that container
 * resumes, the request shows the preroll if there is one, or else the adapter. Adapter, preroll
 * and postroll callbacks append timestamped events to one shared list. When the ad closes, the
 * request shows the postroll only if a reward was earned and a postroll exists; otherwise it
 * finishes. finish() builds a single AdDisplayOutcome, notifies the handler, resumes the adapter
 * and closes the container, and later calls are ignored because of the isFinished flag.
 */
package com.zalvebex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvebex.data.AdZone;
import com.zalvebex.data.Offer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class AdDisplayRequest implements AdAdapter.DisplayListener {
	public static final String DISPLAY_REQUEST_STARTED = "started";
	public static final String CONTAINER_STARTED = "container_started";
	public static final String ADAPTER_DISPLAY_REQUESTED = "adapter_display_requested";

	public static final String PREROLL_SHOWN = "preroll_shown";
	public static final String PREROLL_ACCEPTED = "preroll_accepted";
	public static final String PREROLL_REJECTED = "preroll_rejected";

	public static final String POSTROLL_SHOWN = "postroll_shown";
	public static final String POSTROLL_CLOSED = "postroll_closed";

	public static final String AD_FAILED_TO_DISPLAY = "ad_failed_to_display";
	public static final String AD_DISPLAYED = "ad_displayed";
	public static final String AD_CLOSED = "ad_closed";
	public static final String AD_SKIPPED = "ad_skipped";
	public static final String AD_CLICKED = "ad_clicked";
	public static final String AD_COMPLETED = "ad_completed";
	public static final String AD_ABORTED = "ad_aborted";

	public static final String REWARD_EARNED = "reward_earned";

	public static final String VAST_ERROR = "vast_error";
	public static final String VAST_REPLAY = "vast_replay";
	public static final String VAST_SKIP = "vast_skip";
	public static final String VAST_PROGRESS = "vast_progress";

	public static final String OFFER_DISPLAYED = "offer_displayed";
	public static final String OFFER_ACCEPTED = "offer_accepted";
	public static final String OFFER_REJECTED = "offer_rejected";



	/**
	 * Static and shared across requests. display() sets it before starting the container, and
	 * nothing in this class clears it.
	 */
	public static AdDisplayRequest activeAdDisplayRequest = null;

	private final AdAdapter mAdAdapter;
	private final AdZone mAdZone;
	private final DurationTimer mDurationTimer;
	private final AdDisplayHandler mHandler;

	private final Preroll mPreroll;
	private final Postroll mPostroll;
	private final Integer mContainerBackgroundColor;

	private final boolean mManuallyHandleMRaidClicks;

	/**
	 * Injected by the caller. Entries are appended in the order the callbacks arrive, hasEvent()
	 * scans this list, and finish() passes it into the outcome.
	 */
	private final ArrayList<AdDisplayOutcome.Event> mEvents;
	private final Date mRequestStartTime;
	private final SimpleUrlPoker mUrlPoker;

	/**
	 * Holds the expiration value passed to display(), not a clock reading. It is handed to
	 * AdDisplayOutcome and returned by getStartTime().
	 */
	private long startTime;
    private boolean started = false;
	private boolean isFinished;
	private boolean shouldShowPostroll = false;

    /**
     * Starts out holding null, so callbacks that arrive before any container has resumed find no
     * parent and return early.
     */
    private WeakReference<ContainerActivity> mContainerActivity = new WeakReference<ContainerActivity>(null);
    Offer mOffer;


    public AdZone getAdZone() {
        return mAdZone;
    }

    /**
     * Wall-clock milliseconds since construction. For example, a request built at 1000 ms and
     * queried at 3500 ms returns 2500.
     */
    public long getRequestDurationInMS() {
        return new Date().getTime() - mRequestStartTime.getTime();
    }

    /**
     * Each event is stamped with the duration timer's current reading. That timer only starts in
     * display(), so events are timed from the display call, not from construction.
     */
    private void addEvent(String event) {
        mEvents.add(new AdDisplayOutcome.Event(mDurationTimer.getCurrentDuration(), event, null, null));
    }

    private void addEvent(String event, Integer value) {
        mEvents.add(new AdDisplayOutcome.Event(mDurationTimer.getCurrentDuration(), event, null, value));
    }

    private void addEvent(String event, AdDisplayError error) {
        mEvents.add(new AdDisplayOutcome.Event(mDurationTimer.getCurrentDuration(), event, error, null));
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AdDisplayRequest that = (AdDisplayRequest) o;

		if (!mHandler.equals(that.mHandler)) return false;
		if (!mAdAdapter.equals(that.mAdAdapter)) return false;
		if (!mAdZone.equals(that.mAdZone)) return false;
		if (!(mPreroll != null ? mPreroll.equals(that.mPreroll) : that.mPreroll == null)) return false;
		return mPostroll != null ? mPostroll.equals(that.mPostroll) : that.mPostroll == null;

	}

	@Override
	public int hashCode() {
		int result = mHandler.hashCode();
		result = 31 * result + mAdAdapter.hashCode();
		result = 31 * result + mAdZone.hashCode();
		result = 31 * result + (mPreroll != null ? mPreroll.hashCode() : 0);
		result = 31 * result + (mPostroll != null ? mPostroll.hashCode() : 0);
		return result;
	}

	/**
	 * Returning true tells the caller to hold back the adapter. The ad then starts only once the
	 * preroll answers through onPrerollClosed().
	 */
	boolean displayPreroll(Activity parent) {
		boolean didDisplayPreroll = false;
		if (mPreroll != null) {
			addEvent(PREROLL_SHOWN);
			mPreroll.display(parent, this);
			didDisplayPreroll = true;
		}
		return didDisplayPreroll;
	}

	void displayAdapter(Activity parent) {
		addEvent(ADAPTER_DISPLAY_REQUESTED);
		mAdAdapter.display(mAdZone, parent, this);
	}

	/**
	 * Ignored when no container is alive. Accepting runs the adapter in the current container;
	 * rejecting ends the request without showing the ad.
	 */
	public void onPrerollClosed(boolean accepted) {
        ContainerActivity parent = mContainerActivity.get();

		if (parent == null) return;

		if (accepted) {
			addEvent(PREROLL_ACCEPTED);
			displayAdapter(parent);
		} else {
			addEvent(PREROLL_REJECTED);
			finish();
		}
	}

	public void onPostrollClosed() {
		addEvent(POSTROLL_CLOSED);
		finish();
	}

	/**
	 * The isFinished guard means the handler hears about the outcome only once, even if abort,
	 * failure, close and destroy all arrive. The order is handler first, then adapter resume, then
	 * closing the container.
	 */
	private void finish() {
		if (!isFinished) {
			isFinished = true;
			AdDisplayOutcome outcome = new AdDisplayOutcome(startTime, mOffer, mAdAdapter, mEvents);
			mHandler.onAdDisplayFinished(this, outcome);
			mAdAdapter.resumedAfterAdDisplay();
			Activity parent = mContainerActivity.get();
			if (parent!=null) {
				parent.finish();    //ContainerActivity
			}
		}
	}

	public void abort() {
		addEvent(AD_ABORTED);
		finish();
	}

	@Override
	public void onAdDisplayed(AdAdapter adapter) {
		addEvent(AD_DISPLAYED);
		mHandler.onAdDidDisplay(this, adapter.getID(), adapter.getMediaType());
	}
	@Override
	public void onAdFailedToDisplay(AdAdapter adapter, AdDisplayError reason) {
		addEvent(AD_FAILED_TO_DISPLAY, reason);
		finish();
	}

	@Override
	public void onAdSkipped(AdAdapter adapter) {
		addEvent(AD_SKIPPED);
	}

	@Override
	public void onAdClicked(AdAdapter adapter) {
		addEvent(AD_CLICKED);
	}

	@Override
	public void onAdCompleted(AdAdapter adapter) {
		addEvent(AD_COMPLETED);
	}

	@Override
	public void onRewardedVideoCompleted(AdAdapter adapter) {
		// This flag is what later lets onAdClosed() show the postroll. Without a reward, the close
		// goes straight to finish().
		shouldShowPostroll = true;
		addEvent(REWARD_EARNED);
	}

	@Override
	public void onAdClosed(AdAdapter adapter) {
		// The close is recorded even when no container exists. In that case the method returns
		// without finishing, and onContainerDestroyed() or abort() must end the request instead.
		addEvent(AD_CLOSED);
        ContainerActivity parent = mContainerActivity.get();
        if (parent == null) return;

		if ((mPostroll != null) && shouldShowPostroll) {
			addEvent(POSTROLL_SHOWN);
			mPostroll.display(parent, this);
		} else {
			finish();
		}
	}

	@Override
	public void onVastError(AdAdapter adapter, int errorCode) {
		// The VAST error code is stored as the event's integer value.
		addEvent(VAST_ERROR, errorCode);
	}

	@Override
	public void onVastReplay(AdAdapter adapter) {
		addEvent(VAST_REPLAY);
	}

	@Override
	public void onVastSkip(AdAdapter adapter) {
		addEvent(VAST_SKIP);
	}

	@Override
	public void onVastProgress(AdAdapter adapter, int milliseconds) {
		// The playback position in milliseconds is stored as the event's integer value.
		addEvent(VAST_PROGRESS, milliseconds);
	}

    @Override
    public void onOfferDisplayed(Offer offer) {
        // Kept so that finish() can include the offer in the outcome; it stays null if no offer is
        // shown.
        this.mOffer = offer;
        addEvent(OFFER_DISPLAYED);
    }

    @Override
	public void onOfferAccepted() {
		addEvent(OFFER_ACCEPTED);
	}

	@Override
	public void onOfferRejected() {
		addEvent(OFFER_REJECTED);
	}

	@Override
	public void onOpenMRaidUrl(String url) {
		// In manual mode the handler receives the URL. Otherwise the live container opens it, and
		// the URL is dropped if there is no container.
		if (!mManuallyHandleMRaidClicks) {
			ContainerActivity parent = mContainerActivity.get();
			if (parent != null) parent.openUrl(url);
		} else {
			mHandler.reportUrlToOpen(url);
		}
	}

	@Override
	public void sendRequestToBeacon(String url) {
		mUrlPoker.pokeUrl(url);
	}

	public void onContainerActivityResumed(ContainerActivity parent) {
		// A resume of the same container instance is a no-op, so the flow does not restart. The
		// first resume always proceeds, because the reference still holds null and equals(null) is
		// false.
		if (parent.equals(mContainerActivity.get())) return;

		this.mContainerActivity = new WeakReference<ContainerActivity>(parent);

		addEvent(CONTAINER_STARTED);

		if (!displayPreroll(parent)) {
			displayAdapter(parent);
		}
	}

	public void onContainerDestroyed() {
		// Destroyed while the preroll is still waiting for an answer: the request finishes with no
		// extra events. If the ad stage was reached and the request has not finished, it records a
		// skip and a close before finishing. Once finished, nothing happens.
		if (hasEvent(PREROLL_SHOWN) &&
			!hasEvent(PREROLL_ACCEPTED) &&
			!hasEvent(PREROLL_REJECTED)) {

			finish();
		} else if (!isFinished) {
			addEvent(AD_SKIPPED);
			addEvent(AD_CLOSED);
			finish();
		}
	}

	private boolean hasEvent(String eventName) {
		// A linear scan that matches on the event name only.
		for (AdDisplayOutcome.Event event : mEvents) {
			if (event.event.equals(eventName)) return true;
		}
		return false;
	}

	/**
	 * Sends a GET and forgets it. The response code is read only so the request completes; status
	 * and body are ignored. A bad URL or network error is swallowed. A 15 s connect timeout and a
	 * 15 s read timeout are set.
	 */
	public static class SimpleUrlPoker {
		public void pokeUrl(final String url) {
			// Each poke runs on a new AsyncTask, so the network call stays off the calling thread.
			// Redirects are followed.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
						con.setAllowUserInteraction(false);
						con.setInstanceFollowRedirects(true);
						con.setRequestMethod("GET");
						con.setConnectTimeout(15000);
						con.setReadTimeout(15000);
						con.connect();
						con.getResponseCode();
						con.disconnect();
					} catch (IOException e) {
						//ignore
					}
					return null;
				}
			}.execute();
		}
	}

	public AdDisplayRequest(AdAdapter adAdapter, AdZone adZone, DurationTimer timer,
                            Preroll preroll, Postroll postroll, boolean manuallyHandleMRaidClicks,
                            Integer containerBackgroundColor, SimpleUrlPoker urlPoker,
                            ArrayList<AdDisplayOutcome.Event> events, AdDisplayHandler handler) {
        this.mAdAdapter = adAdapter;
		this.mAdZone = adZone;
		this.mDurationTimer = timer;
		// The request start time is taken here, at construction, not when display() is called.
		this.mRequestStartTime = new Date();
		this.mHandler = handler;
		this.mPreroll = preroll;
		this.mPostroll = postroll;
		this.mEvents = events;
		this.mOffer = null;
		this.mManuallyHandleMRaidClicks = manuallyHandleMRaidClicks;
		this.mUrlPoker = urlPoker;
		isFinished = false;
		mContainerBackgroundColor = containerBackgroundColor;
	}


	/**
	 * Builds requests with a fresh timer, URL poker and event list each time, so no state is
	 * shared between requests.
	 */
	public static class Factory {
		private final PrerollFactory mPrerollFactory;
		private final PostRollFactory mPostrollFactory;

		public Factory(PrerollFactory prerollFactory, PostRollFactory postrollFactory) {
			this.mPrerollFactory = prerollFactory;
			this.mPostrollFactory = postrollFactory;
		}

		public AdDisplayRequest create(AdAdapter adAdapter, AdZone adZone,
                                       boolean includePreroll, String prerollTitle, String prerollText,
                                       boolean includePostroll, String postrollTitle,
                                       boolean manuallyHandleMRaidClicks, Integer containerBackgroundColor,
                                       AdDisplayHandler handler) {
			Preroll preroll = null;
			// Both the preroll and the postroll are built from the zone's rewardedObject.
			// PostRollFactory returns null when that reward has no postroll content, so
			// includePostroll alone does not guarantee a postroll.
			if (includePreroll) preroll = mPrerollFactory.create(adZone.rewardedObject,
                    prerollTitle, prerollText);

			Postroll postroll = null;
			if (includePostroll) postroll = mPostrollFactory.create(adZone.rewardedObject, postrollTitle);

			return new AdDisplayRequest(adAdapter,
                    adZone,
                    new DurationTimer(),
                    preroll,
                    postroll,
                    manuallyHandleMRaidClicks,
                    containerBackgroundColor,
                    new SimpleUrlPoker(),
                    new ArrayList<AdDisplayOutcome.Event>(),
                    handler
            );
		}
	}

	public void display(Activity parent, long expiration) {
        // Only the first call does anything; later calls are ignored. The container is started for
        // a result with request code 0, and the background_color extra is added only when a colour
        // was given.
        if (!started) {
            startTime = expiration;
            started = true;
            mDurationTimer.start();
            addEvent(DISPLAY_REQUEST_STARTED);
            activeAdDisplayRequest = this;
            Intent intent = new Intent(parent, ContainerActivity.class);
            if (mContainerBackgroundColor != null) {
                intent.putExtra("background_color", mContainerBackgroundColor);
            }
            parent.startActivityForResult(intent, 0);
        }
	}

	/**
	 * Returns the expiration passed to display(), or 0 before the first call.
	 */
	public long getStartTime() {
		return startTime;
	}
}
