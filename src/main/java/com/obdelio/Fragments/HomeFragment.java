/*
 * Runs a multi-party OpenTok call in a tab fragment. It has two layouts. One is a grid of six
 * tiles: the local publisher plus five subscribers. The other shows a shared image deck beside a
 * strip of the same tiles. onCreateView binds the views and listeners, reads the credentials,
 * connects the session and builds the publisher; onConnected then publishes. Incoming streams are
 * added to subscriberArrayList, arrayNames and arrayStreamID at matching indexes, and index n is
 * the tile numbered n+2. Signals from other connections switch layouts, advance slides and end the
 * call, while isFrames and type record which layout is live.
 */
package com.obdelio.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obdelio.Activity.BaseFragmentForTab;
import com.obdelio.Activity.MainActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Adapters.SlidesAdapter;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.ClickableFrameLayout;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Model.SlidesModel;
import com.obdelio.R;
import com.obdelio.Service.GetJsonWithCallBack;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * A single instance is the session, signal, publisher and subscriber listener, so every SDK
 * callback below lands on this object and shares its fields. The view containers, the subscriber
 * lists and the isFrames and type flags are read and changed by both the click handlers and the
 * SDK callbacks.
 */
public class HomeFragment extends BaseFragmentForTab
        implements Session.SessionListener, Session.SignalListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener {

    private static final String LOG_TAG = HomeFragment.class.getSimpleName();
    /**
     * Connection credentials are filled in onCreateView before initializeSession reads them. A
     * non-empty Constants.session or Constants.token replaces the value that SessionManager
     * returns.
     */
    private String mApiKey;
    private String mSessionId;
    private String mToken;
    private Session mSession;
    /**
     * Holds the subscriber most recently built in onStreamReceived. Each new stream overwrites it,
     * so it refers only to the newest subscriber; older ones are reached through
     * subscriberArrayList or mSubscriberStreams.
     */
    private Subscriber mSubscriber;
    private FrameLayout fmScreenShare;
    /**
     * subscriber_container1_slides is the slides-layout home of the publisher view, the
     * counterpart of mSubscriberViewContainer1 in the grid; showSlidesView and showFrameView move
     * the view between the two.
     */
    private ClickableFrameLayout subscriberScreenShare, subscriber_container1_slides;
    private FrameLayout frameSubscribe1;
    private ProgressBar progressPublish;
    private ImageView cameraSwitch;


    /**
     * Grid tiles: container 1 holds the publisher view from initializePublisher, and containers 2
     * to 6 hold subscriber views. In the move and drop code, container k corresponds to
     * subscriberArrayList index k-2.
     */
    private ClickableFrameLayout mSubscriberViewContainer1;
    private ClickableFrameLayout mSubscriberViewContainer2;
    private ClickableFrameLayout mSubscriberViewContainer3;
    private ClickableFrameLayout mSubscriberViewContainer4;
    private ClickableFrameLayout mSubscriberViewContainer5;
    private ClickableFrameLayout mSubscriberViewContainer6;
    /**
     * Stream names in arrival order, filled from stream.getName() in onStreamReceived and kept
     * index-aligned with subscriberArrayList. The tap handlers read index k-2 to label tile k, so
     * index 0 labels tile 2.
     */
    ArrayList<String> arrayNames = new ArrayList<>();
    /**
     * Each rlFrame/tvFrame pair is a name overlay that a tap on the matching tile toggles. In the
     * grid layout the overlays for tiles 2 to 6 start GONE in getIds and switch between VISIBLE
     * and GONE.
     */
    private RelativeLayout rlFrameOne;
    private TextView tvFrameOne;
    private RelativeLayout rlFrameTwo;
    private TextView tvFrameTwo;
    private RelativeLayout rlFrameThree;
    private TextView tvFrameThree;
    private RelativeLayout rlFrameFour;
    private TextView tvFrameFour;
    private RelativeLayout rlFrameFive;
    private TextView tvFrameFive;
    private RelativeLayout rlFrameSix;
    private TextView tvFrameSix;
    /**
     * For each received stream this holds the string form of stream.getSession(), appended and
     * removed at the same index as arrayNames so the two lists stay the same length.
     */
    ArrayList<String> arrayStreamID = new ArrayList<>();
    /**
     * Audio toggles for grid tiles 2 to 6. Each icon's current drawable is itself the on/off
     * state; the click handlers compare it with ic_audio_on instead of keeping a boolean.
     */
    private ImageView ivRecTwo;
    private ImageView ivRecThree;
    private ImageView ivRecFour;
    private ImageView ivRecFive;
    private ImageView ivRecSix;
    /**
     * Which slide source is active: "Slideshow" after loadSlides loads this user's own deck,
     * "SlideshowOther" after loadSlidesFromOpponent loads another participant's deck, and empty
     * when the grid is shown. checkViewType uses it to decide between leaving and entering slides.
     */
    private String type = "";
    /**
     * True while the grid layout is live. onStreamReceived uses it to pick the container set for a
     * new subscriber view, and onStreamDropped uses it to pick the set to clear; the slide loaders
     * set it false and the return-to-grid paths set it true.
     */
    private boolean isFrames = true;
    private RelativeLayout rlFrameOne_slides;
    private TextView tvFrameOne_slides;
    private View rootView;
    /**
     * The deck shown by the adapter and by ivSlide. Both setup methods clear it before loading,
     * the loaders append one SlidesModel per URL, and a received SlideAdvnc position indexes into
     * it.
     */
    private ArrayList<SlidesModel> slidesModelArrayList = new ArrayList<>();
    private SlidesAdapter adapter;
    /**
     * Both flags start false. While a flag is false, the matching start and stop methods below
     * apply their change to the publisher.
     */
    private boolean isVideo = false, isAudio = false;
    private boolean isSession = false;
    /**
     * Set when an initGUScreenView signal with data "1" arrives. On the next successful
     * loadSlides, the flag is cleared instead of sending the slidesShow announcement;
     * loadSlidesFromOpponent also clears it.
     */
    private boolean isWelcome = false;

    boolean isOpen = false;
    private ImageView ivRecTwo_slides, ivRecThree_slides, ivRecFour_slides, ivRecFive_slides, ivRecSix_slides;
    private FrameLayout frameSlides, frameMeeting;
    /**
     * Slides-layout counterparts of grid containers 2 to 6, with the same index mapping.
     * onStreamReceived fills them directly when isFrames is false, and showSlidesView and
     * showFrameView move views in and out of them.
     */
    private ClickableFrameLayout mSubscriberViewContainer2_slides, mSubscriberViewContainer3_slides, mSubscriberViewContainer4_slides, mSubscriberViewContainer5_slides, mSubscriberViewContainer6_slides;
    private RelativeLayout rlFrameTwo_slides, rlFrameThree_slides, rlFrameFour_slides, rlFrameFive_slides, rlFrameSix_slides;
    private TextView tvFrameTwo_slides, tvFrameThree_slides, tvFrameFour_slides, tvFrameFive_slides, tvFrameSix_slides;

    /**
     * Zoomable view for the current slide. Glide loads the first URL after each deck load, the
     * tapped slide on this side, or the slide named by a received SlideAdvnc signal.
     */
    private PhotoView ivSlide;
    ProgressBar progressBar;
    RecyclerView lvSlides;
    /**
     * The type and data of the last signal received from another connection. The getConfirmation
     * branch parses dataForGuest, and a typeForGuest of "guestScreen" makes onStreamReceived skip
     * placing new subscriber views.
     */
    private String typeForGuest = "";
    private String dataForGuest = "";
    /**
     * First field of a getConfirmation payload; accept and reject send it back so the other side
     * can tell which request is being answered.
     */
    private String GUID="";
    /**
     * Stream-to-subscriber bookkeeping for onStreamDropped. The map finds the subscriber for a
     * dropped stream, and that subscriber's index in mSubscribers is taken as the tile position
     * for clearing the view and the parallel lists.
     */
    private ArrayList<Subscriber> mSubscribers = new ArrayList<Subscriber>();
    private HashMap<Stream, Subscriber> mSubscriberStreams = new HashMap<Stream, Subscriber>();




    /**
     * Null until initializePublisher runs and again after stopSession destroys it. The camera
     * switch, the media toggles and the layout moves all check it or depend on it.
     */
    public Publisher mPublisher;


    /**
     * The order of calls matters. getIds must bind the views first, because showView and
     * setListener use them. The credentials must be read before initializeSession builds the
     * session, and the publisher is only published once onConnected fires. The whole body is in
     * one try, so a failure part-way through is logged and the partly set view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            getIds();
            showView();
            setListener();
            mApiKey = SessionManager.getAPiKey(getActivity());
            mSessionId = SessionManager.getSession(getActivity());
            mToken = SessionManager.getToken(getActivity());
            // The Constants values win over the stored ones when they are not empty. The
            // stopPublish signal handler resets both to empty, so a later onCreateView falls back
            // to SessionManager.
            if (!Constants.session.equalsIgnoreCase("")) {
                mSessionId = Constants.session;
            }
            if (!Constants.token.equalsIgnoreCase("")) {
                mToken = Constants.token;
            }
            initializeSession();
            initializePublisher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Passes the fragment's pause on to the OpenTok session. The null check covers the case where
     * initializeSession threw and left mSession unset.
     */
    @Override
    public void onPause() {
        Applog.e("onPause", "Frag");
        if (mSession != null) {
            mSession.onPause();
        }
        super.onPause();

    }

    /**
     * Passes the fragment's resume on to the session, with the same null guard as onPause.
     */
    @Override
    public void onResume() {
        Applog.e("onResume", "Frag");
        if (mSession != null) {
            mSession.onResume();
        }
        super.onResume();
    }

    /**
     * Binds every grid and slides view and sets their starting state: audio icons on, subscriber
     * overlays hidden, tile-1 labels set to the user's first name, and the camera-switch handler
     * attached. Any failed lookup or cast is caught, leaving the remaining fields unbound.
     */
    private void getIds() {
        try {
            mSubscriberViewContainer1 = rootView.findViewById(R.id.subscriber_container1);
            mSubscriberViewContainer2 = rootView.findViewById(R.id.subscriber_container2);
            mSubscriberViewContainer3 = rootView.findViewById(R.id.subscriber_container3);
            mSubscriberViewContainer4 = rootView.findViewById(R.id.subscriber_container4);
            mSubscriberViewContainer5 = rootView.findViewById(R.id.subscriber_container5);
            mSubscriberViewContainer6 = rootView.findViewById(R.id.subscriber_container6);

            rlFrameOne = rootView.findViewById(R.id.rlFrameOne);
            tvFrameOne = rootView.findViewById(R.id.tvFrameOne);

            rlFrameTwo = rootView.findViewById(R.id.rlFrameTwo);
            tvFrameTwo = rootView.findViewById(R.id.tvFrameTwo);
            rlFrameThree = rootView.findViewById(R.id.rlFrameThree);
            tvFrameThree = rootView.findViewById(R.id.tvFrameThree);
            rlFrameFour = rootView.findViewById(R.id.rlFrameFour);
            tvFrameFour = rootView.findViewById(R.id.tvFrameFour);
            rlFrameFive = rootView.findViewById(R.id.rlFrameFive);
            tvFrameFive = rootView.findViewById(R.id.tvFrameFive);
            rlFrameSix = rootView.findViewById(R.id.rlFrameSix);
            tvFrameSix = rootView.findViewById(R.id.tvFrameSix);

            ivRecTwo = rootView.findViewById(R.id.ivRecTwo);
            ivRecThree = rootView.findViewById(R.id.ivRecThree);
            ivRecFour = rootView.findViewById(R.id.ivRecFour);
            ivRecFive = rootView.findViewById(R.id.ivRecFive);
            ivRecSix = rootView.findViewById(R.id.ivRecSix);
            // The audio click handlers read this drawable as the current state, so every icon must
            // start as ic_audio_on for the first tap to mean mute.
            ivRecTwo.setImageResource(R.drawable.ic_audio_on);
            ivRecThree.setImageResource(R.drawable.ic_audio_on);
            ivRecFour.setImageResource(R.drawable.ic_audio_on);
            ivRecFive.setImageResource(R.drawable.ic_audio_on);
            ivRecSix.setImageResource(R.drawable.ic_audio_on);
            rlFrameTwo.setVisibility(View.GONE);
            rlFrameThree.setVisibility(View.GONE);
            rlFrameFour.setVisibility(View.GONE);
            rlFrameFive.setVisibility(View.GONE);
            rlFrameSix.setVisibility(View.GONE);

            rlFrameOne_slides = rootView.findViewById(R.id.rlFrameOne_slides);
            tvFrameOne_slides = rootView.findViewById(R.id.tvFrameOne_slides);
            subscriber_container1_slides = rootView.findViewById(R.id.subscriber_container1_slides);
            // Each slides tile is sized through setHeightDynamic, which leaves its width and
            // height at MATCH_PARENT.
            setHeightDynamic(subscriber_container1_slides);

            mSubscriberViewContainer2_slides = rootView.findViewById(R.id.subscriber_container2_slides);
            mSubscriberViewContainer3_slides = rootView.findViewById(R.id.subscriber_container3_slides);

            frameSubscribe1 = rootView.findViewById(R.id.frame);
            fmScreenShare = rootView.findViewById(R.id.fmScreenShare);
            progressPublish = rootView.findViewById(R.id.progressPublish);
            subscriberScreenShare = rootView.findViewById(R.id.subscriberScreenShare);


            mSubscriberViewContainer4_slides = rootView.findViewById(R.id.subscriber_container4_slides);
            mSubscriberViewContainer5_slides = rootView.findViewById(R.id.subscriber_container5_slides);
            mSubscriberViewContainer6_slides = rootView.findViewById(R.id.subscriber_container6_slides);
            setHeightDynamic(mSubscriberViewContainer2_slides);
            setHeightDynamic(mSubscriberViewContainer3_slides);
            setHeightDynamic(mSubscriberViewContainer4_slides);
            setHeightDynamic(mSubscriberViewContainer5_slides);
            setHeightDynamic(mSubscriberViewContainer6_slides);
            ivSlide = rootView.findViewById(R.id.ivSlide);
            lvSlides = rootView.findViewById(R.id.lvSlides);
            frameSlides = rootView.findViewById(R.id.frameSlides);
            frameMeeting = rootView.findViewById(R.id.frameMeeting);

            rlFrameTwo_slides = rootView.findViewById(R.id.rlFrameTwo_slides);
            tvFrameTwo_slides = rootView.findViewById(R.id.tvFrameTwo_slides);
            rlFrameThree_slides = rootView.findViewById(R.id.rlFrameThree_slides);
            tvFrameThree_slides = rootView.findViewById(R.id.tvFrameThree_slides);
            rlFrameFour_slides = rootView.findViewById(R.id.rlFrameFour_slides);
            tvFrameFour_slides = rootView.findViewById(R.id.tvFrameFour_slides);
            rlFrameFive_slides = rootView.findViewById(R.id.rlFrameFive_slides);
            tvFrameFive_slides = rootView.findViewById(R.id.tvFrameFive_slides);
            rlFrameSix_slides = rootView.findViewById(R.id.rlFrameSix_slides);
            tvFrameSix_slides = rootView.findViewById(R.id.tvFrameSix_slides);

            ivRecTwo_slides = rootView.findViewById(R.id.ivRecTwo_slides);
            ivRecThree_slides = rootView.findViewById(R.id.ivRecThree_slides);
            ivRecFour_slides = rootView.findViewById(R.id.ivRecFour_slides);
            ivRecFive_slides = rootView.findViewById(R.id.ivRecFive_slides);
            ivRecSix_slides = rootView.findViewById(R.id.ivRecSix_slides);
            ivRecTwo_slides.setImageResource(R.drawable.ic_audio_on);
            ivRecThree_slides.setImageResource(R.drawable.ic_audio_on);
            ivRecFour_slides.setImageResource(R.drawable.ic_audio_on);
            ivRecFive_slides.setImageResource(R.drawable.ic_audio_on);
            ivRecSix_slides.setImageResource(R.drawable.ic_audio_on);
            rlFrameTwo_slides.setVisibility(View.GONE);
            rlFrameThree_slides.setVisibility(View.GONE);
            rlFrameFour_slides.setVisibility(View.GONE);
            rlFrameFive_slides.setVisibility(View.GONE);
            rlFrameSix_slides.setVisibility(View.GONE);

            // The tile-1 label shows the first space-separated word of the stored full name;
            // "First Last" splits into ["First", "Last"] and shows "First". A null name throws at
            // split, and the catch skips the camera-switch setup below.
            String fullName = SessionManager.getFullName(getActivity());
            String[] separated = fullName.split(" ");
            tvFrameOne.setText(separated[0]);
            tvFrameOne_slides.setText(separated[0]);

            cameraSwitch = rootView.findViewById(R.id.cameraSwitch);
            // The camera switch does nothing once stopSession has set mPublisher to null.
            cameraSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPublisher!=null)
                    mPublisher.cycleCamera();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Turns off local video publishing, but only when a publisher exists and isVideo is false. Any
     * exception from the SDK is logged and swallowed.
     */
    public void stopVideo() {
        try {
            if (mPublisher != null) {
                if (!isVideo) {
                    Applog.e("stopVideo", "");
                    mPublisher.setPublishVideo(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns local video publishing back on under the same conditions as stopVideo. It logs under
     * the same tag as stopVideo.
     */
    public void startVideo() {
        try {
            if (mPublisher != null) {
                if (!isVideo) {
                    Applog.e("stopVideo", "");
                    mPublisher.setPublishVideo(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stops sending local audio when a publisher exists and isAudio is false; the stream itself
     * stays published.
     */
    public void stopAudio() {
        try {
            if (mPublisher != null) {
                if (!isAudio) {
                    mPublisher.setPublishAudio(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resumes sending local audio under the same conditions as stopAudio.
     */
    public void startAudio() {
        try {
            if (mPublisher != null) {
                if (!isAudio) {
                    mPublisher.setPublishAudio(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The two layouts are exclusive: one frame is VISIBLE and the other GONE. Subscriber views
     * still have to be moved separately with showFrameView or showSlidesView.
     */
    private void showView() {
        frameSlides.setVisibility(View.GONE);
        frameMeeting.setVisibility(View.VISIBLE);
    }

    private void showSlides() {
        frameSlides.setVisibility(View.VISIBLE);
        frameMeeting.setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle. If either slideshow type is active, it clears type, sends "0~" plus this
     * user's unique key to every participant so each returns to the grid, and moves all views
     * back. Otherwise it starts this user's own slideshow through setUpHorizontalView. A receiver
     * of a "0~" slidesShow signal runs checkViewTypeForSignal("Frames").
     */
    public void checkViewType() {
        try {
            if (type.equalsIgnoreCase("Slideshow") || type.equalsIgnoreCase("SlideshowOther")) {
                Log.e("CheckViewType", "IF");
                type = "";
                if (mSession != null) {
                    mSession.sendSignal("slidesShow", "0~" + SessionManager.getUniqueKey(getActivity()));
                }

                showView();
                isFrames = true;
                showFrameView();
            } else {
                Log.e("CheckViewType", "ELSE");
                setUpHorizontalView();

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * A variant of checkViewType reached from the initGUScreenView signal. It leaves only the
     * "Slideshow" type and sends the fixed payload "0~3". Otherwise it loads the deck, and because
     * isWelcome is already set, loadSlides skips its slidesShow announcement.
     */
    public void checkViewTypeAtWelcome() {
        try {
            if (type.equalsIgnoreCase("Slideshow")) {
                Log.e("CheckViewType", "IF");
                type = "";
                if (mSession != null) {
                    mSession.sendSignal("slidesShow", "0~3");
                }

                showView();
                isFrames = true;
                showFrameView();
            } else {
                Log.e("CheckViewType", "ELSE");
                setUpHorizontalView();

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Moves the publisher view from the slides tile back to grid tile 1, and moves subscriber i
     * from slides container i+2 to grid container i+2. With three subscribers, indexes 0, 1 and 2
     * land in tiles 2, 3 and 4, and any subscriber past index 4 gets no tile. Each source
     * container is emptied before addView because a view may have only one parent. A null
     * mPublisher throws on the first line, and the catch then skips the subscriber moves too.
     */
    private void showFrameView() {
        try {
            if (mPublisher.getView() != null) {
                subscriber_container1_slides.removeAllViews();
                mSubscriberViewContainer1.addView(mPublisher.getView());
            }
            for (int i = 0; i < subscriberArrayList.size(); i++) {
                if (i == 0) {
                    mSubscriberViewContainer2_slides.removeAllViews();
                    mSubscriberViewContainer2.addView(subscriberArrayList.get(i).getView());
                } else if (i == 1) {
                    mSubscriberViewContainer3_slides.removeAllViews();
                    mSubscriberViewContainer3.addView(subscriberArrayList.get(i).getView());
                } else if (i == 2) {
                    mSubscriberViewContainer4_slides.removeAllViews();
                    mSubscriberViewContainer4.addView(subscriberArrayList.get(i).getView());
                } else if (i == 3) {
                    mSubscriberViewContainer5_slides.removeAllViews();
                    mSubscriberViewContainer5.addView(subscriberArrayList.get(i).getView());
                } else if (i == 4) {
                    mSubscriberViewContainer6_slides.removeAllViews();
                    mSubscriberViewContainer6.addView(subscriberArrayList.get(i).getView());
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * MATCH_PARENT is -1, so the height works out to (-1 * 1) / 1 = -1, which is MATCH_PARENT as
     * well; both dimensions fill the parent. A container with no layout params yet throws and is
     * left unchanged.
     */
    private void setHeightDynamic(ClickableFrameLayout container) {
        try {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ((params.width * 1) / 1);
            container.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The reverse of showFrameView: the publisher view moves from grid tile 1 to the slides tile,
     * and subscriber i moves from grid container i+2 to slides container i+2. After the moves, a
     * toast is shown only when the deck is empty and type is empty.
     */
    private void showSlidesView() {
        try {
            if (mPublisher.getView() != null) {
                mSubscriberViewContainer1.removeAllViews();
                subscriber_container1_slides.addView(mPublisher.getView());
            }
            for (int i = 0; i < subscriberArrayList.size(); i++) {
                if (i == 0) {
                    mSubscriberViewContainer2.removeAllViews();
                    mSubscriberViewContainer2_slides.addView(subscriberArrayList.get(i).getView());
                } else if (i == 1) {
                    mSubscriberViewContainer3.removeAllViews();
                    mSubscriberViewContainer3_slides.addView(subscriberArrayList.get(i).getView());
                } else if (i == 2) {
                    mSubscriberViewContainer4.removeAllViews();
                    mSubscriberViewContainer4_slides.addView(subscriberArrayList.get(i).getView());
                } else if (i == 3) {
                    mSubscriberViewContainer5.removeAllViews();
                    mSubscriberViewContainer5_slides.addView(subscriberArrayList.get(i).getView());
                } else if (i == 4) {
                    mSubscriberViewContainer6.removeAllViews();
                    mSubscriberViewContainer6_slides.addView(subscriberArrayList.get(i).getView());
                }

            }

            if (slidesModelArrayList.isEmpty() && type.equalsIgnoreCase("") && type.equalsIgnoreCase("")) {
                Toast.makeText(mActivity, "No Data Found.", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Tears down in this order: optional stopPublish signal, InCall notice, view removal,
     * unpublish, destroy, disconnect. The InCall payload is {"UserID": login id, "InCallType":
     * false}. mPublisher is set to null so a second call, such as onDestroy after the stopPublish
     * handler, skips straight to disconnect. Without a session nothing runs at all.
     */
    public void stopSession() {
        try {
            if (mSession == null) {
                return;
            }
            if (mPublisher != null) {
                // The stopPublish signal is sent only when no Constants.token override is in use.
                // Receivers of stopPublish end their own call through the handler in
                // onSignalReceived.
                if (Constants.token.equalsIgnoreCase("")) {
                    mSession.sendSignal("stopPublish", "stopPublish");
                }
                JSONObject reqObj = new JSONObject();
                reqObj.put("UserID", SessionManager.getLoginId(getActivity()));
                reqObj.put("InCallType", false);
                mSession.sendSignal("InCall", reqObj.toString());
                mSubscriberViewContainer1.removeView(mPublisher.getView());
                mSession.unpublish(mPublisher);
                mPublisher.destroy();
                mPublisher = null;
            }

            mSession.disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends this user's login id to all participants as an OfflineUser signal, and does nothing
     * when no session exists.
     */
    private void offlineUser() {
        if (mSession == null) {
            return;
        }
        mSession.sendSignal("OfflineUser", SessionManager.getLoginId(getActivity()));
    }


    /**
     * Replaces the session's archive listener with one whose callbacks are empty. A null mSession
     * throws here and the exception is logged.
     */
    public void startRecording() {
        try {
            mSession.setArchiveListener(new Session.ArchiveListener() {
                @Override
                public void onArchiveStarted(Session session, String s, String s1) {

                }

                @Override
                public void onArchiveStopped(Session session, String s) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Prepares a horizontal slide strip for this user's own deck and then fetches it with
     * loadSlides. Each call builds a new adapter around the same list, which is cleared first so a
     * reload does not append to the old deck. A tapped slide is shown in ivSlide, scrolled into
     * view, and announced to everyone as a SlideAdvnc signal whose data is the position in
     * decimal.
     */
    public void setUpHorizontalView() {
        try {
            if (!slidesModelArrayList.isEmpty())
                slidesModelArrayList.clear();
            progressBar = rootView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            lvSlides.setLayoutManager(linearLayoutManager);
            lvSlides.setHasFixedSize(true);
            adapter = new SlidesAdapter(getActivity(), slidesModelArrayList, (view, position, model) -> {
                if (!slidesModelArrayList.isEmpty()) {
                    // These logs read element 0 whatever was tapped, and the guard above keeps
                    // that index valid.
                    Applog.e("URL", ":" + slidesModelArrayList.get(0).getImageUrl());
                    Applog.e("Size", ":" + slidesModelArrayList.size());
                    progressBar.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(model.getImageUrl()).apply(new RequestOptions()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                    }).into(ivSlide);
                    lvSlides.scrollToPosition(position);
                    // Receivers parse this string with Integer.parseInt and show the same index
                    // from their own copy of the deck. Tapping the third slide sends "2".
                    mSession.sendSignal("SlideAdvnc", "" + position);
                }


            });
            lvSlides.setAdapter(adapter);
            loadSlides();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The same strip setup as setUpHorizontalView, but for a deck owned by another participant. It
     * then fetches that deck with loadSlidesFromOpponent, using the key stored from the last "1~"
     * slidesShow signal.
     */
    public void setUpHorizontalViewForSignal() {
        try {
            if (!slidesModelArrayList.isEmpty())
                slidesModelArrayList.clear();
            progressBar = rootView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            lvSlides.setLayoutManager(linearLayoutManager);
            lvSlides.setHasFixedSize(true);
            adapter = new SlidesAdapter(getActivity(), slidesModelArrayList, (view, position, model) -> {
                // Slides shown from the other side are advanced by its "SlideAdvnc" signals, not by clicks.
            });
            lvSlides.setAdapter(adapter);
            loadSlidesFromOpponent();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the deck named by the stored temporary key through the ShareImage call. On a
     * response whose Message is Success, it sets type to "SlideshowOther" and isFrames to false,
     * fills the list, shows the first slide and moves the views into the slides layout. It sends
     * no slidesShow signal, so a change received from another participant is not announced again.
     * Without connectivity it only shows a toast; when isTrue is false, nothing changes.
     */
    private void loadSlidesFromOpponent() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                JSONObject reqObj = new JSONObject();
                reqObj.put("UniqueKey", SessionManager.getTempUniqueKey(getActivity()));
                Applog.e("Json Req", "" + reqObj);
                GetJsonWithCallBack getJsonWithCallBack = new GetJsonWithCallBack(getActivity(), reqObj, 1, "ShareImage", (json, isTrue) -> {
                    if (isTrue) {
                        try {
                            // The slides frame is shown before the Message check, so a response
                            // without Success still brings the slides frame forward while type,
                            // isFrames and the tile views stay as they were.
                            showSlides();
                            JSONObject jsonObject = json.getJSONObject("Response");
                            String Message = json.getString("Message");
                            if (jsonObject != null && (Message.equalsIgnoreCase("Success"))) {
                                type = "SlideshowOther";
                                isFrames = false;
                                if (isWelcome) {
                                    isWelcome = false;
                                }
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("ImageUrl");
                                    // An empty ImageUrl array clears ivSlide to transparent but
                                    // still moves the views into the slides layout, so the user
                                    // sees an empty deck instead of the grid.
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            SlidesModel slidesModel = new SlidesModel();
                                            slidesModel.setImageUrl(jsonArray.getString(i));
                                            slidesModelArrayList.add(slidesModel);
                                        }
                                        // The adapter is notified once, after all URLs are
                                        // appended, so it rebinds the whole strip in a single
                                        // pass.
                                        adapter.notifyDataSetChanged();
                                        if (!slidesModelArrayList.isEmpty()) {
                                            Applog.e("URL", ":" + slidesModelArrayList.get(0).getImageUrl());
                                            Applog.e("Size", ":" + slidesModelArrayList.size());
                                            progressBar.setVisibility(View.VISIBLE);
                                            Glide.with(getActivity()).load(slidesModelArrayList.get(0).getImageUrl()).apply(new RequestOptions()).listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    return false;
                                                }
                                            }).into(ivSlide);
                                        } else {
                                            ivSlide.setImageResource(android.R.color.transparent);
                                        }
                                        showSlidesView();
                                    } else {
                                        ivSlide.setImageResource(android.R.color.transparent);
                                        showSlidesView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                getJsonWithCallBack.execute();
            } else {
                Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches this user's own deck, keyed by the stored unique key, through the ShareImage call.
     * On a response whose Message is Success, it sets type to "Slideshow" and isFrames to false,
     * fills the list, shows slide 0 and moves the views to the slides layout. It works like
     * loadSlidesFromOpponent except for the key it sends and the announcement below.
     */
    private void loadSlides() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                JSONObject reqObj = new JSONObject();
                reqObj.put("UniqueKey", SessionManager.getUniqueKey(getActivity()));
                Applog.e("Json Req", "" + reqObj);
                GetJsonWithCallBack getJsonWithCallBack = new GetJsonWithCallBack(getActivity(), reqObj, 1, "ShareImage", (json, isTrue) -> {
                    if (isTrue) {
                        try {
                            showSlides();
                            JSONObject jsonObject = json.getJSONObject("Response");
                            String Message = json.getString("Message");
                            if (jsonObject != null && (Message.equalsIgnoreCase("Success"))) {
                                type = "Slideshow";
                                isFrames = false;
                                // The announcement "1~" plus the key is what makes the other
                                // participants open the same deck. With key K they receive "1~K",
                                // store K as their temporary key, and request the same ShareImage
                                // deck. When the load came from the welcome path, the flag is
                                // cleared instead and nothing is sent.
                                if (isWelcome) {
                                    isWelcome = false;
                                } else
                                    mSession.sendSignal("slidesShow", "1~" + SessionManager.getUniqueKey(getActivity()));

                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("ImageUrl");
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            SlidesModel slidesModel = new SlidesModel();
                                            slidesModel.setImageUrl(jsonArray.getString(i));
                                            slidesModelArrayList.add(slidesModel);
                                        }
                                        adapter.notifyDataSetChanged();
                                        if (!slidesModelArrayList.isEmpty()) {
                                            Applog.e("URL", ":" + slidesModelArrayList.get(0).getImageUrl());
                                            Applog.e("Size", ":" + slidesModelArrayList.size());
                                            progressBar.setVisibility(View.VISIBLE);
                                            Glide.with(getActivity()).load(slidesModelArrayList.get(0).getImageUrl()).apply(new RequestOptions()).listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    return false;
                                                }
                                            }).into(ivSlide);
                                        } else {
                                            ivSlide.setImageResource(android.R.color.transparent);
                                        }
                                        showSlidesView();
                                    } else {
                                        ivSlide.setImageResource(android.R.color.transparent);
                                        showSlidesView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                getJsonWithCallBack.execute();
            } else {
                Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attaches every tap handler for both layouts. Tapping a tile toggles its name overlay, and
     * tapping an audio icon flips it and sets whether the matching subscriber's audio is received.
     * Grid overlays toggle between VISIBLE and GONE, and slides overlays between VISIBLE and
     * INVISIBLE. Any exception stops the remaining handlers from being attached.
     */
    private void setListener() {
        try {
            // Tile 1 holds the local publisher, so its overlay toggles without any child check or
            // label update; its label was set once in getIds.
            mSubscriberViewContainer1.setOnClickListener(v -> {

                if (mSubscriberViewContainer1 != null) {
                    if (rlFrameOne.getVisibility() == View.VISIBLE) {
                        rlFrameOne.setVisibility(View.GONE);
                    } else
                        rlFrameOne.setVisibility(View.VISIBLE);
                }


            });

            // Tiles 2 to 6 react only while they hold a view. When the overlay opens, the label is
            // taken from arrayNames at index tile-2: tile 3 reads index 1, and only if at least
            // two names are listed.
            mSubscriberViewContainer2.setOnClickListener(v -> {
                Applog.e("child", ";" + mSubscriberViewContainer2.getChildCount());
                if (mSubscriberViewContainer2.getChildCount() != 0) {
                    if (rlFrameTwo.getVisibility() == View.VISIBLE) {
                        rlFrameTwo.setVisibility(View.GONE);
                    } else {
                        rlFrameTwo.setVisibility(View.VISIBLE);
                        // The name label is filled once the name for this tile is known.
                        if (arrayNames.size() >= 1) {
                            tvFrameTwo.setText(arrayNames.get(0));
                        }

                    }
                }


            });
            mSubscriberViewContainer3.setOnClickListener(v -> {
                if (mSubscriberViewContainer3.getChildCount() != 0) {
                    if (rlFrameThree.getVisibility() == View.VISIBLE) {
                        rlFrameThree.setVisibility(View.GONE);
                    } else {
                        rlFrameThree.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 2) {
                            tvFrameThree.setText(arrayNames.get(1));
                        }

                    }
                }

            });
            mSubscriberViewContainer4.setOnClickListener(v -> {
                if (mSubscriberViewContainer4.getChildCount() != 0) {
                    if (rlFrameFour.getVisibility() == View.VISIBLE) {
                        rlFrameFour.setVisibility(View.GONE);
                    } else {
                        rlFrameFour.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 3) {
                            tvFrameFour.setText(arrayNames.get(2));
                        }
                    }
                }

            });
            mSubscriberViewContainer5.setOnClickListener(v -> {
                if (mSubscriberViewContainer5.getChildCount() != 0) {
                    if (rlFrameFive.getVisibility() == View.VISIBLE) {
                        rlFrameFive.setVisibility(View.GONE);
                    } else {
                        rlFrameFive.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 4) {
                            tvFrameFive.setText(arrayNames.get(3));
                        }

                    }
                }

            });
            mSubscriberViewContainer6.setOnClickListener(v -> {
                if (mSubscriberViewContainer6.getChildCount() != 0) {
                    if (rlFrameSix.getVisibility() == View.VISIBLE) {
                        rlFrameSix.setVisibility(View.GONE);
                    } else {
                        rlFrameSix.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 5) {
                            tvFrameSix.setText(arrayNames.get(4));
                        }


                    }
                }

            });

            // The state is read from the icon itself. The current drawable's ConstantState is
            // compared with that of a freshly loaded ic_audio_on; if they are equal, audio is
            // treated as on, so this tap mutes it.
            ivRecTwo.setOnClickListener(v -> {
                // The icon always flips. Audio for subscriber 0 changes when the container has a
                // view and that subscriber exists.
                if (ivRecTwo.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecTwo.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer2.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 1)
                            subscriberArrayList.get(0).setSubscribeToAudio(false);
                    }
                } else {
                    ivRecTwo.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer2.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 1)
                            subscriberArrayList.get(0).setSubscribeToAudio(true);
                    }
                }
            });
            ivRecThree.setOnClickListener(v -> {
                if (ivRecThree.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecThree.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer3.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 2) {
                            subscriberArrayList.get(1).setSubscribeToAudio(false);
                        }

                    }
                } else {
                    ivRecThree.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer3.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 2) {
                            subscriberArrayList.get(1).setSubscribeToAudio(true);
                        }

                    }
                }
            });
            ivRecFour.setOnClickListener(v -> {
                if (ivRecFour.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecFour.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer4.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 3) {
                            subscriberArrayList.get(2).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecFour.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer4.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 3) {
                            subscriberArrayList.get(2).setSubscribeToAudio(true);
                        }

                    }
                }
            });
            ivRecFive.setOnClickListener(v -> {
                if (ivRecFive.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecFive.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer5.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 4) {
                            subscriberArrayList.get(3).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecFive.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer5.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 4) {
                            subscriberArrayList.get(3).setSubscribeToAudio(true);
                        }
                    }
                }
            });

            ivRecSix.setOnClickListener(v -> {
                if (ivRecSix.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecSix.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer6.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 5) {
                            subscriberArrayList.get(4).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecSix.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer6.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 5) {
                            subscriberArrayList.get(4).setSubscribeToAudio(true);
                        }
                    }
                }
            });


            // The slides overlays start INVISIBLE, so they keep their layout space while hidden.
            // Because setListener runs after getIds, this replaces the GONE set there for tiles 2
            // to 6.
            rlFrameOne_slides.setVisibility(View.INVISIBLE);
            rlFrameTwo_slides.setVisibility(View.INVISIBLE);
            rlFrameThree_slides.setVisibility(View.INVISIBLE);
            rlFrameFour_slides.setVisibility(View.INVISIBLE);
            rlFrameFive_slides.setVisibility(View.INVISIBLE);
            rlFrameSix_slides.setVisibility(View.INVISIBLE);

            // Tile 1 in the slides layout toggles its overlay unconditionally, just as the grid
            // tile 1 does.
            subscriber_container1_slides.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rlFrameOne_slides.getVisibility() == View.VISIBLE) {
                        rlFrameOne_slides.setVisibility(View.INVISIBLE);
                    } else
                        rlFrameOne_slides.setVisibility(View.VISIBLE);
                }
            });

            // The slides tiles use the same child-count check and the same arrayNames index rule
            // as the grid tiles.
            mSubscriberViewContainer2_slides.setOnClickListener(v -> {
                Applog.e("child", ";" + mSubscriberViewContainer2_slides.getChildCount());
                if (mSubscriberViewContainer2_slides.getChildCount() != 0) {
                    if (rlFrameTwo_slides.getVisibility() == View.VISIBLE) {
                        rlFrameTwo_slides.setVisibility(View.INVISIBLE);
                    } else {
                        rlFrameTwo_slides.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 1) {
                            tvFrameTwo_slides.setText(arrayNames.get(0));
                        }

                    }
                }


            });
            mSubscriberViewContainer3_slides.setOnClickListener(v -> {
                if (mSubscriberViewContainer3_slides.getChildCount() != 0) {
                    if (rlFrameThree_slides.getVisibility() == View.VISIBLE) {
                        rlFrameThree_slides.setVisibility(View.INVISIBLE);
                    } else {
                        rlFrameThree_slides.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 2) {
                            tvFrameThree_slides.setText(arrayNames.get(1));
                        }

                    }
                }

            });
            mSubscriberViewContainer4_slides.setOnClickListener(v -> {
                if (mSubscriberViewContainer4_slides.getChildCount() != 0) {
                    if (rlFrameFour_slides.getVisibility() == View.VISIBLE) {
                        rlFrameFour_slides.setVisibility(View.INVISIBLE);
                    } else {
                        rlFrameFour_slides.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 3) {
                            tvFrameFour_slides.setText(arrayNames.get(2));
                        }
                    }
                }

            });
            mSubscriberViewContainer5_slides.setOnClickListener(v -> {
                if (mSubscriberViewContainer5_slides.getChildCount() != 0) {
                    if (rlFrameFive_slides.getVisibility() == View.VISIBLE) {
                        rlFrameFive_slides.setVisibility(View.INVISIBLE);
                    } else {
                        rlFrameFive_slides.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 4) {
                            tvFrameFive_slides.setText(arrayNames.get(3));
                        }

                    }
                }

            });
            mSubscriberViewContainer6_slides.setOnClickListener(v -> {
                if (mSubscriberViewContainer6_slides.getChildCount() != 0) {
                    if (rlFrameSix_slides.getVisibility() == View.VISIBLE) {
                        rlFrameSix_slides.setVisibility(View.INVISIBLE);
                    } else {
                        rlFrameSix_slides.setVisibility(View.VISIBLE);
                        if (arrayNames.size() >= 5) {
                            tvFrameSix_slides.setText(arrayNames.get(4));
                        }


                    }
                }

            });

            ivRecTwo_slides.setOnClickListener(v -> {
                // The slides tiles follow the same rule as the meeting tiles: the icon always
                // flips, and the subscriber at a fixed index changes once the list holds it.
                if (ivRecTwo_slides.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecTwo_slides.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer2_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 1)
                            subscriberArrayList.get(0).setSubscribeToAudio(false);
                    }
                } else {
                    ivRecTwo_slides.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer2_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 1)
                            subscriberArrayList.get(0).setSubscribeToAudio(true);
                    }
                }
            });
            ivRecThree_slides.setOnClickListener(v -> {
                if (ivRecThree_slides.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecThree_slides.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer3_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 2) {
                            subscriberArrayList.get(1).setSubscribeToAudio(false);
                        }

                    }
                } else {
                    ivRecThree_slides.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer3_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 2) {
                            subscriberArrayList.get(1).setSubscribeToAudio(true);
                        }

                    }
                }
            });
            ivRecFour_slides.setOnClickListener(v -> {
                if (ivRecFour_slides.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecFour_slides.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer4_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 3) {
                            subscriberArrayList.get(2).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecFour_slides.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer4_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 3) {
                            subscriberArrayList.get(2).setSubscribeToAudio(true);
                        }

                    }
                }
            });
            ivRecFive_slides.setOnClickListener(v -> {
                if (ivRecFive_slides.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecFive_slides.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer5_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 4) {
                            subscriberArrayList.get(3).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecFive_slides.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer5_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 4) {
                            subscriberArrayList.get(3).setSubscribeToAudio(true);
                        }
                    }
                }
            });

            ivRecSix_slides.setOnClickListener(v -> {
                if (ivRecSix_slides.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_audio_on).getConstantState())) {
                    ivRecSix_slides.setImageResource(R.drawable.ic_audio_off);
                    if (mSubscriberViewContainer6_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 5) {
                            subscriberArrayList.get(4).setSubscribeToAudio(false);
                        }
                    }
                } else {
                    ivRecSix_slides.setImageResource(R.drawable.ic_audio_on);
                    if (mSubscriberViewContainer6_slides.getChildCount() != 0) {
                        if (subscriberArrayList.size() >= 5) {
                            subscriberArrayList.get(4).setSubscribeToAudio(true);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listeners are registered before connect so that onConnected and early signals reach this
     * object. connect returns straight away, and publishing waits for onConnected. A failure in
     * build or connect is logged and leaves mSession unset or unconnected.
     */
    private void initializeSession() {
        try {
            mSession = new Session.Builder(getActivity(), mApiKey, mSessionId).build();
            mSession.setSessionListener(this);
            mSession.setSignalListener(this);
            mSession.connect(mToken);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Applies a layout change that came from another participant. "Slide" loads that participant's
     * deck, and "Frames" clears type, shows the grid, sets isFrames and moves the views back. Any
     * other value is ignored. Unlike checkViewType, it sends no signal, so the change is not
     * announced again.
     */
    public void checkViewTypeForSignal(String viewType) {
        try {
            if (viewType.equalsIgnoreCase("Slide")) {
                setUpHorizontalViewForSignal();
            } else if (viewType.equalsIgnoreCase("Frames")) {
                type = "";
                showView();
                isFrames = true;
                showFrameView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Signals are delivered to the sender as well, so a signal is handled only when its connection
     * id differs from this client's. The parameter type hides the type field; inside this method
     * type is the signal type, and the field changes only through the methods called. Only
     * NumberFormatException is caught, so any other exception leaves the method.
     */
    @Override // SignalListener
    public void onSignalReceived(Session session, String type, String data, Connection connection) {

        try {
            String myConnId = session.getConnection().getConnectionId();
            Log.e("type", "" + type);
            Log.e("data", "" + data);
            if (connection != null && !connection.getConnectionId().equals(myConnId)) {
                typeForGuest = type;
                dataForGuest = data;

                // With "1~K", split gives ["1", "K"] and K is stored as the temporary key read by
                // loadSlidesFromOpponent. With "1~", split drops the trailing empty string and
                // returns ["1"], so the stored key is left unchanged.
                if (type.equalsIgnoreCase("slidesShow") && data.startsWith("1~")) {
                    final String[] temp = data.split("~");
                    if (temp.length > 1 && !temp[1].equalsIgnoreCase(""))
                        SessionManager.setTempUniqueKey(getActivity(), temp[1]);
                    // Before switching layout, the navigation drawer is closed through the host
                    // MainActivity's static drawer fields; this cast assumes the fragment is
                    // hosted by MainActivity.
                    if (MainActivity.drawerLayout.isDrawerOpen(MainActivity.LinOpen)) {
                        final MainActivity activity = (MainActivity) getActivity();
                        activity.closeMenu();
                    }
                    checkViewTypeForSignal("Slide");
                } else if (type.equalsIgnoreCase("slidesShow") && data.startsWith("0~")) {
                    if (MainActivity.drawerLayout.isDrawerOpen(MainActivity.LinOpen)) {
                        final MainActivity activity = (MainActivity) getActivity();
                        activity.closeMenu();
                    }
                    checkViewTypeForSignal("Frames");
                } else if (type.equalsIgnoreCase("SlideAdvnc")) {
                    final int position = Integer.parseInt(data);
                    if (position >= 0 && position < slidesModelArrayList.size()) {
                        progressBar.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(slidesModelArrayList.get(position).getImageUrl()).apply(new RequestOptions()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                        }).into(ivSlide);
                        lvSlides.scrollToPosition(position);
                    }
                } else if (type.equalsIgnoreCase("initGUScreenView") && data.equalsIgnoreCase("1")) {
                    isWelcome = true;
                    checkViewTypeAtWelcome();
                } else if (type.equalsIgnoreCase("getConfirmation")) {
                    if(Constants.token.equalsIgnoreCase("")) {
                        final String[] temp = dataForGuest.split("~");
                        if (temp.length > 1) {
                            GUID = temp[0];
                            String SubTypeName = temp[1];
                            final MainActivity activity = (MainActivity) getActivity();
                            activity.invitePpl(SubTypeName);
                        }
                    }
                }

                else if(type.equalsIgnoreCase("stopPublish")){
                    Toast.makeText(mActivity, "Thank you for conversation.", Toast.LENGTH_SHORT).show();
                    Constants.session ="";
                    Constants.token ="";
                    stopSession();
                    Constants.isFromCall=true;
                    Intent startUpIntent = new Intent(getActivity(), ContactListActivity.class);
                    startUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startUpIntent);
                    getActivity().finish();
                }
                else if(type.equalsIgnoreCase("whiteboardShow") || type.equalsIgnoreCase("guestScreen")){
                    Toast.makeText(getActivity(), "White board / screen share not available in Mobile App", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribers in arrival order, index-aligned with arrayNames and arrayStreamID. Index i is
     * the tile numbered i+2 for the audio toggles and the layout moves, and onStreamDropped
     * removes entries from all three lists at one index.
     */
    ArrayList<Subscriber> subscriberArrayList = new ArrayList<Subscriber>();
    ArrayList<Integer> arryRemoved = new ArrayList<>();

    /**
     * Builds the local publisher with fill scaling and publishes it to the session later in
     * onConnected. A stored call type of "Audio" starts with video off and audio on; any other
     * type starts both. The full name set here is what other participants read through
     * stream.getName(). The view goes into tile 1 straight away, so the local preview appears
     * before the session connects.
     */
    private void initializePublisher() {
        try {
            Applog.e("Publish", " :: Publish ");
            mPublisher = new Publisher.Builder(getActivity()).build();
            mPublisher.setPublisherListener(this);
            mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL);

            if (SessionManager.getCallType(getActivity()).equalsIgnoreCase("Audio")) {
                mPublisher.setPublishVideo(false);
                mPublisher.setPublishAudio(true);
            } else {
                mPublisher.setPublishAudio(true);
                mPublisher.setPublishVideo(true);
            }

            mPublisher.setName(SessionManager.getFullName(getActivity()));
            // Sets the voice-call stream to volume index 10 with flags 0, so no volume UI is
            // shown.
            final AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 10, 0);
            mSubscriberViewContainer1.addView(mPublisher.getView());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shared by the session, publisher and subscriber error callbacks. Every error is logged by
     * domain and code, and only the ConnectionFailed code also shows a toast.
     */
    private void logOpenTokError(OpentokError opentokError) {
        Log.e(LOG_TAG, "Error Domain: " + opentokError.getErrorDomain().name());
        Log.e(LOG_TAG, "Error Code: " + opentokError.getErrorCode().name());
        if (opentokError.getErrorCode().name().equalsIgnoreCase("ConnectionFailed")) {
            Toast.makeText(mActivity, "Connection failed!! Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    // SessionListener methods -----------------------------------------------

    @Override
    public void onConnected(Session session) {
        // Publishing has to wait for this callback because it needs a connected session. Once
        // published, the initScreenView signal is sent to all participants, and the spinner shown
        // while connecting is hidden.
        Log.i(LOG_TAG, "Session Connected");
        try {
            if (mPublisher != null) {
                progressPublish.setVisibility(View.GONE);
                mSession.publish(mPublisher);
                mSession.sendSignal("initScreenView", "initScreenView");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only logs; the teardown is done by stopSession, not here.
     */
    @Override
    public void onDisconnected(Session session) {
        Log.i(LOG_TAG, "Session Disconnected");
    }

    /**
     * Called once for each remote stream. Its name and session string are appended to the parallel
     * lists, a subscriber is built and subscribed, and the subscriber is recorded in
     * subscriberArrayList, mSubscribers and mSubscriberStreams. Its view goes into the first empty
     * container of the live layout; with tiles 2 and 3 filled, it lands in tile 4. A sixth or
     * later stream is still subscribed and listed but gets no tile.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        try {
            Log.i(LOG_TAG, "Stream Received");
            Log.e(LOG_TAG, "getStreamId" + stream.getStreamId());
            Log.e(LOG_TAG, "getName" + stream.getSession());
            Log.e(LOG_TAG, "getConnection" + stream.getName());
            Log.e(LOG_TAG, "getCreationTime" + stream.getStreamVideoType());

            // These lists are appended before subscriberArrayList, so when the method completes,
            // all three have grown by one at the same index.
            arrayStreamID.add(stream.getSession().toString());
            arrayNames.add(stream.getName().toString());
            mSubscriber = new Subscriber.Builder(getActivity(), stream).build();
            mSubscriber.setSubscriberListener(this);
            mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL);
            mSession.subscribe(mSubscriber);
            if (!stream.hasAudio()) {
                mSubscriber.setSubscribeToAudio(true);
            }
            if (!stream.hasVideo()) {
                mSubscriber.setSubscribeToVideo(true);
            }
            subscriberArrayList.add(mSubscriber);

            mSubscribers.add(mSubscriber);
            mSubscriberStreams.put(stream, mSubscriber);
            // While typeForGuest is "guestScreen", a new stream is subscribed and listed but its
            // view is not placed in any container.
            if(!typeForGuest.equalsIgnoreCase("guestScreen")) {
                if (isFrames) {
                    if (mSubscriberViewContainer2.getChildCount() == 0) {
                        Log.e("mSubscrContainer2", ":");
                        mSubscriberViewContainer2.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer3.getChildCount() == 0) {

                        Log.e("mSubscrContainer3", ":");
                        mSubscriberViewContainer3.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer4.getChildCount() == 0) {
                        Log.e("mSubscrContainer4", ":");
                        mSubscriberViewContainer4.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer5.getChildCount() == 0) {
                        Log.e("mSubscrContainer5", ":");
                        mSubscriberViewContainer5.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer6.getChildCount() == 0) {
                        Log.e("mSubscriber6", ":");
                        mSubscriberViewContainer6.addView(mSubscriber.getView());
                    }

                } else {
                    if (mSubscriberViewContainer2_slides.getChildCount() == 0) {
                        Log.e("mSubscrContainer2", "_slides");
                        mSubscriberViewContainer2_slides.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer3_slides.getChildCount() == 0) {
                        Log.e("mSubscrContainer3", "_slides");
                        mSubscriberViewContainer3_slides.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer4_slides.getChildCount() == 0) {
                        Log.e("mSubscrContainer4", "_slides");
                        mSubscriberViewContainer4_slides.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer5_slides.getChildCount() == 0) {
                        Log.e("mSubscrContainer5", "_slides");
                        mSubscriberViewContainer5_slides.addView(mSubscriber.getView());
                    } else if (mSubscriberViewContainer6_slides.getChildCount() == 0) {
                        Log.e("mSubscriber6", ":");
                        mSubscriberViewContainer6_slides.addView(mSubscriber.getView());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the dropped stream's subscriber, takes its index in mSubscribers as the tile
     * position, and removes it from both lookup structures. Then, for the live layout, it clears
     * the container at that position, hides its overlay, and removes the same index from the three
     * parallel lists. A stream that was never recorded returns early. Example: with three streams,
     * dropping the middle one gives position 1; tile 3 is cleared, and the former index-2 entries
     * become index 1.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        try {
            Log.i(LOG_TAG, "Stream Dropped");
            Log.e(LOG_TAG, "getStreamId " + stream.getStreamId());
            Log.e(LOG_TAG, "getName " + stream.getSession());
            Log.e(LOG_TAG, "getConnection " + stream.getConnection());
            Log.e(LOG_TAG, "getCreationTime " + stream.getCreationTime());
            Subscriber subscriber = mSubscriberStreams.get(stream);
            if (subscriber == null) {
                return;
            }
            int pos = mSubscribers.indexOf(subscriber);
            mSubscribers.remove(subscriber);
            mSubscriberStreams.remove(stream);
            // isFrames decides which set of containers held the view, and so which overlay is
            // hidden.
            if (isFrames) {
                if (pos == 0) {
                    Log.i(LOG_TAG, "Stream Dropped @ 2");
                    mSubscriberViewContainer2.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameTwo.setVisibility(View.GONE);
                }
                if (pos == 1) {
                    Log.i(LOG_TAG, "Stream Dropped @ 3");
                    mSubscriberViewContainer3.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameThree.setVisibility(View.GONE);
                }
                if (pos == 2) {
                    Log.i(LOG_TAG, "Stream Dropped @ 4");
                    mSubscriberViewContainer4.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameFour.setVisibility(View.GONE);
                }
                if (pos == 3) {
                    Log.i(LOG_TAG, "Stream Dropped @ 5");
                    mSubscriberViewContainer5.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameFive.setVisibility(View.GONE);
                }
                if (pos == 4) {
                    Log.i(LOG_TAG, "Stream Dropped @ 6");
                    mSubscriberViewContainer6.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameSix.setVisibility(View.GONE);
                }
            } else {
                if (pos == 0) {
                    Log.i(LOG_TAG, "Stream Dropped @ 2");
                    mSubscriberViewContainer2_slides.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameTwo_slides.setVisibility(View.INVISIBLE);
                }
                if (pos == 1) {
                    Log.i(LOG_TAG, "Stream Dropped @ 3");
                    mSubscriberViewContainer3_slides.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameThree_slides.setVisibility(View.INVISIBLE);
                }
                if (pos == 2) {
                    Log.i(LOG_TAG, "Stream Dropped @ 4");
                    mSubscriberViewContainer4_slides.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameFour_slides.setVisibility(View.INVISIBLE);
                }
                if (pos == 3) {
                    Log.i(LOG_TAG, "Stream Dropped @ 5");
                    mSubscriberViewContainer5_slides.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameFive_slides.setVisibility(View.INVISIBLE);
                }
                if (pos == 4) {
                    Log.i(LOG_TAG, "Stream Dropped @ 6");
                    mSubscriberViewContainer6_slides.removeAllViews();
                    subscriberArrayList.remove(pos);
                    arrayStreamID.remove(pos);
                    arrayNames.remove(pos);
                    rlFrameSix_slides.setVisibility(View.INVISIBLE);
                }
            }
            // A stream past the fifth had no container: only its list entries go.
            if (pos > 4) {
                subscriberArrayList.remove(pos);
                arrayStreamID.remove(pos);
                arrayNames.remove(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Session-level errors are only logged; the ConnectionFailed toast comes from logOpenTokError.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        logOpenTokError(opentokError);

    }



    /**
     * Only logs. Publisher stream creation and destruction do not change any state here.
     */
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TAG, "Publisher Stream Created");

    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TAG, "Publisher Stream Destroyed");

    }

    /**
     * Publisher errors share the session's logging and toast rule.
     */
    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        logOpenTokError(opentokError);

    }


    /**
     * Only logs; the isFrames branch is empty, so the layout is unchanged when a subscriber
     * connects.
     */
    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.i(LOG_TAG, "Subscriber Connected");
        try {
            if (isFrames) {

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.i(LOG_TAG, "Subscriber Disconnected");
    }

    /**
     * Subscriber errors share the session's logging and toast rule.
     */
    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        logOpenTokError(opentokError);

    }

    /**
     * Sends the GUID stored from the last getConfirmation signal to all participants. GUID starts
     * empty, and a null session throws.
     */
    public void accept(){
        mSession.sendSignal("allowGuest", GUID);
    }

    /**
     * The same as accept, but with the rejectGuest signal type.
     */
    public void reject(){
        mSession.sendSignal("rejectGuest", GUID);
    }

    /**
     * super.onDestroy runs first and then stopSession, so leaving the screen unpublishes, destroys
     * the publisher and disconnects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSession();
    }

    /**
     * These are the class's own ArchiveListener callbacks and they do nothing. initializeSession
     * registers only the session and signal listeners on the session.
     */
    @Override
    public void onArchiveStarted(Session session, String s, String s1) {

    }

    @Override
    public void onArchiveStopped(Session session, String s) {

    }



}
