/*
 * Shows the server's offer list, lets the user mark interest in an offer, upload a new offer
 * through a dialog, and open their own offers in a popup or bottom sheet. onCreateView binds the
 * views, then init builds the RecyclerView adapter over offersResponses and starts the first load.
 * bufferArray keeps the full loaded list so updateSearchData can filter it by name and later
 * restore it. An interest tap flips the item's flag locally, sends a chat message and then a
 * signal over the shared OpenTok session, and asks the server to record the change, which is
 * flipped back if that call fails. Own offers reach the shown fragment through the DataModelHolder
 * enum, which hands its list out only once.
 */
package com.obdelio.Fragments.tablet;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.obdelio.Adapters.OffersListAdapter;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.ServiceCallback;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Fragments.OfferBottomSheet;
import com.obdelio.Fragments.PopupOffersFragment;
import com.obdelio.Model.request.InsertOfferRequest;
import com.obdelio.Model.request.InterestOfferRequest;
import com.obdelio.Model.request.SendMessageRequest;
import com.obdelio.Model.request.UniquekeyModel;
import com.obdelio.Model.response.AllOfferResponse;
import com.obdelio.R;
import com.obdelio.Service.GetRetrofitCallback;
import com.obdelio.Service.OnUpdateRetrofitListener;
import com.opentok.android.Session;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class OffersFragment extends Fragment {

    /**
     * Handles returned by ButterKnife.bind in onCreateView; onDestroyView releases the bindings
     * through unbinder.
     */
    Unbinder unbinder, unbinder1;
    /**
     * The four annotated views are filled by the binding when onCreateView runs, and they are null
     * again after onDestroyView unbinds.
     */
    @BindView(R.id.lvOffers)
    RecyclerView lvOffers;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvNoDataFound)
    TextView tvNoDataFound;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Views that showFABMenu and closeFABMenu show, slide and hide.
     */
    LinearLayout fabLayout1, fabLayout2;
    FloatingActionButton fab, fab1, fab2;
    TextView tv_offers, tv_upload;
    View fabBGLayout;

    /**
     * The list the adapter draws from; it is changed in place with clear and addAll because the
     * adapter holds this same object, so assigning a new list would leave the adapter showing the
     * old one.
     */
    ArrayList<AllOfferResponse> offersResponses = new ArrayList<>();
    /**
     * The last full load from the server, which search filters from; it shares item objects with
     * offersResponses, so an interest flag flipped while a filter is active is also seen here.
     */
    ArrayList<AllOfferResponse> bufferArray = new ArrayList<>();
    /**
     * Read when the close animation ends, so the layouts are hidden only if the menu was not
     * reopened while they slid back.
     */
    boolean isFABOpen = false;
    OffersListAdapter adapter;
    /**
     * The date-time picker for the upload dialog; it is reused from the child fragment manager by
     * tag when one is already there.
     */
    SwitchDateTimeDialogFragment dateTimeFragment;
    /**
     * Set in init and used by addMessage to send the TextMessage signal after the server stores a
     * chat message.
     */
    Session mSession;
    View v;
    /**
     * The upload dialog; it is kept in a field so the InsertOffer callback can dismiss it on
     * success.
     */
    AlertDialog alertDialogAndroid;
    private String fromID = "";
    private String loginId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_offers_main, container, false);
            // Binding has to come before init and setupFab, because both read the bound views and
            // v.
            unbinder = ButterKnife.bind(this, v);
            init();
            setupFab();
        } catch (Exception e) {
            e.printStackTrace();
        }

        unbinder1 = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Routes the speed-dial menu: the upload item opens the upload dialog and the list item loads
     * the user's own offers; any other item does nothing.
     */
    private void setupFab() {
        try {
            FabSpeedDial fabSpeedDial = v.findViewById(R.id.fab_speed_dial);
            fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
                @Override
                public boolean onMenuItemSelected(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.menu_upload) {
                        uploadOffer();
                    } else if (menuItem.getItemId() == R.id.menu_list) {
                        callMyOffers();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag first, then shows both layouts and the background, turns the main button half
     * a turn and slides the layouts up by the standard_55 and standard_100 dimensions so they
     * stack above it without overlapping.
     */
    private void showFABMenu() {
        try {
            isFABOpen = true;
            fabLayout1.setVisibility(View.VISIBLE);
            fabLayout2.setVisibility(View.VISIBLE);
            fabBGLayout.setVisibility(View.VISIBLE);
            fab.animate().rotationBy(180);
            fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
            fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag, hides the background at once, turns the button back and slides both layouts
     * to their resting place; the layouts themselves are hidden only when fabLayout2's slide ends.
     */
    private void closeFABMenu() {
        try {
            isFABOpen = false;
            fabBGLayout.setVisibility(View.GONE);
            fab.animate().rotationBy(-180);
            fabLayout1.setOnClickListener(view -> uploadOffer());
            fabLayout2.setOnClickListener(view -> callMyOffers());
            fabLayout1.animate().translationY(0);
            // The listener stays on fabLayout2's animator; onAnimationEnd checks isFABOpen so a
            // menu reopened mid-slide keeps its layouts visible.
            fabLayout2.animate().translationY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!isFABOpen) {
                        fabLayout1.setVisibility(View.GONE);
                        fabLayout2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a vertical, fixed-size list with nested scrolling off, attaches the adapter over
     * offersResponses, and starts the first server load.
     */
    private void init() {
        try {
            progressBar.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            lvOffers.setLayoutManager(linearLayoutManager);
            lvOffers.setHasFixedSize(true);
            lvOffers.setNestedScrollingEnabled(false);
            // Only the click type "interest" (any case) is handled. The flag is flipped before any
            // server reply, and the message text depends on the old value: an item already marked
            // interested sends the "not interested anymore" text, and any other item sends the "is
            // interested" text.
            adapter = new OffersListAdapter(getActivity(), offersResponses, (v, position, item, clickedType) -> {
                if (clickedType.equalsIgnoreCase("interest")) {
                    if (item.getIsIntrested()) {
                        offersResponses.get(position).setIsIntrested(false);
                        addMessage(item.getUserID(), SessionManager.getFullName(getActivity()) + " is not interested anymore in your offer " + item.getName() + " you posted");
                    } else {
                        offersResponses.get(position).setIsIntrested(true);
                        addMessage(item.getUserID(), SessionManager.getFullName(getActivity()) + "  is interested in your offer " + item.getName() + " you posted");
                    }

                    // Refreshes before the server call so the tap shows at once; interestOffer
                    // flips the flag back if the server does not accept it.
                    adapter.notifyDataSetChanged();
                    interestOffer(String.valueOf(item.getID()), position);
                }
            });

            lvOffers.setAdapter(adapter);
            callOfferList();
            mSession = ServiceCallback.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the server's offers in offersResponses, then copies that list into bufferArray.
     * bufferArray is the full copy that search filters from. A response whose Message is not
     * "Success", or a failed call, leaves the list as it was.
     */
    private void callOfferList() {
        try {
            // With no connection only a toast is shown, and the current list stays as it is.
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {

                UniquekeyModel model = new UniquekeyModel();
                model.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), model, 1, "ContactOfferList", new OnUpdateRetrofitListener() {
                    @Override
                    public void onUpdateCompleteRetrofit(String result, boolean isSuccess, String errorString) {
                        if (isSuccess) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String message = jsonObject.getString("Message");
                                if (message.equalsIgnoreCase("Success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Response");

                                    // An empty array hides the list and shows the no-data text,
                                    // but keeps the old items in offersResponses and bufferArray.
                                    if (jsonArray.length() != 0) {

                                        // The anonymous TypeToken subclass keeps the generic type
                                        // ArrayList<AllOfferResponse>, so Gson builds
                                        // AllOfferResponse objects instead of plain maps.
                                        Type type = new TypeToken<ArrayList<AllOfferResponse>>() {
                                        }.getType();
                                        ArrayList<AllOfferResponse> arrayList = new Gson().fromJson(jsonArray.toString(), type);

                                        // A rebuilt view loads again into the same list.
                                        offersResponses.clear();
                                        offersResponses.addAll(arrayList);

                                        if (!bufferArray.isEmpty()) {
                                            bufferArray.clear();
                                        }
                                        // The copy is taken after offersResponses is refilled, so
                                        // search always starts from the newest load.
                                        bufferArray.addAll(offersResponses);
                                        adapter.notifyDataSetChanged();
                                        lvOffers.setVisibility(View.VISIBLE);
                                        tvNoDataFound.setVisibility(View.GONE);
                                    } else {
                                        lvOffers.setVisibility(View.GONE);
                                        tvNoDataFound.setVisibility(View.VISIBLE);
                                    }

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the offer ID to IntrestedOffer. A "Success" reply shows the server's Response text as
     * a toast. A different Message, a failed call or no connection flips the flag at position
     * back, undoing the change made in the adapter callback. A reply that fails to parse is only
     * logged, and the flag keeps its new value.
     */
    private void interestOffer(String offerID, int position) {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {

                InterestOfferRequest request = new InterestOfferRequest();
                request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                InterestOfferRequest.Offers offers = new InterestOfferRequest.Offers();
                offers.setID(offerID);
                request.setOffers(offers);
                new GetRetrofitCallback(getActivity(), request, 3, "IntrestedOffer", (result, isSuccess, errorString) -> {
                    if (isSuccess) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("Message");
                            if (message.equalsIgnoreCase("Success")) {
                                Toast.makeText(getActivity(), jsonObject.getString("Response"), Toast.LENGTH_SHORT).show();


                            } else {
                                if (offersResponses.get(position).getIsIntrested()) {
                                    offersResponses.get(position).setIsIntrested(false);
                                } else {
                                    offersResponses.get(position).setIsIntrested(true);
                                }

                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (offersResponses.get(position).getIsIntrested()) {
                            offersResponses.get(position).setIsIntrested(false);
                        } else {
                            offersResponses.get(position).setIsIntrested(true);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

            } else {
                Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();

                // Here no request was sent, so the optimistic flip is undone at once.
                if (offersResponses.get(position).getIsIntrested()) {
                    offersResponses.get(position).setIsIntrested(false);
                } else {
                    offersResponses.get(position).setIsIntrested(true);
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // unbind sets the four bound view fields to null once the view is gone.
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Opens the upload dialog at 70 percent of the screen height, wires the till-date field to a
     * date-time picker, checks the input on upload and sends it to InsertOffer. The dialog closes
     * only when the server answers "Success".
     */
    private void uploadOffer() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            Log.e("Height " , "::" + height);
            Log.e("width " , "::" + width);
            // this is set the view from XML inside AlertDialog
            View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upload_offers, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(alertLayout);
            alertDialogAndroid = builder.create();
            alertDialogAndroid.show();

            if (Utils.isTablet(getActivity())) {
                // Integer arithmetic: a 1920 px tall display gives 1920 * 70 / 100 = 1344 px, and
                // any fraction is dropped.
                int dialogHeight = (height * 70) / 100;
                alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,dialogHeight);
            } else {
                int dialogHeight = (height * 70) / 100;
                alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,dialogHeight);
            }


            final EditText edtCompany = alertLayout.findViewById(R.id.edt_company);
            final EditText edtSubject = alertLayout.findViewById(R.id.edt_subject);
            final EditText edtDesc = alertLayout.findViewById(R.id.edt_desc);
            final EditText edtTitle = alertLayout.findViewById(R.id.edt_title);
            final EditText edt_tilldate = alertLayout.findViewById(R.id.edt_tilldate);
            final Button btnUpload = alertLayout.findViewById(R.id.btn_upload);
            final Button btnOffers = alertLayout.findViewById(R.id.btn_offers);

            edtCompany.setFocusable(true);
            // The listener runs only on a tap, which happens after dateTimeFragment has been
            // assigned below.
            edt_tilldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateTimeFragment.show(getChildFragmentManager(), "TAG_DATETIME_FRAGMENT");
                }
            });

            // Construct SwitchDateTimePicker
            dateTimeFragment = (SwitchDateTimeDialogFragment) getChildFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
            if (dateTimeFragment == null) {
                dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                        getString(R.string.label_datetime_dialog),
                        getString(R.string.positive_button_datetime_picker),
                        getString(R.string.negative_button_datetime_picker)
                );
            }
            // The picked date is written in this pattern, which is the same one the upload check
            // parses. HH writes a 24-hour value even though the picker runs in 12-hour mode.
            final SimpleDateFormat myDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", java.util.Locale.getDefault());
            // Assign values
            dateTimeFragment.startAtCalendarView();
            dateTimeFragment.set24HoursMode(false);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // The default is the current time with seconds set to zero, because GregorianCalendar
            // is given only the fields from year to minute.
            dateTimeFragment.setDefaultDateTime(new GregorianCalendar(year, month, day, hour, minute).getTime());

            // Define new day and month format
            try {
                // The library declares a checked exception for this format; if it is thrown, it is
                // logged and the picker keeps its own format.
                dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
            } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
                Log.e("Sample", e.getMessage());
            }

            // Set listener for date
            dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    edt_tilldate.setText(myDateFormat.format(date));
                }

                @Override
                public void onNegativeButtonClick(Date date) {
                }
            });

            btnUpload.setOnClickListener(view -> {
                // A text that does not match the pattern makes parse throw; the exception is
                // logged and myDate stays null, which the checks below report as a missing till
                // date.
                SimpleDateFormat tillDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date myDate = null;
                try {
                    myDate = tillDateFormat.parse(edt_tilldate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The checks run in a fixed order and only the first failure is shown. The till-date
                // check (empty, or no date in the pattern) comes before the future-date check, so
                // a null myDate never reaches myDate.getTime.
                if (edtCompany.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter company", Toast.LENGTH_SHORT).show();
                } else if (edtTitle.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter title.", Toast.LENGTH_SHORT).show();
                } else if (edtDesc.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter description.", Toast.LENGTH_SHORT).show();
                } else if (edt_tilldate.getText().toString().equalsIgnoreCase("") || myDate == null) {
                    Toast.makeText(getActivity(), "Please enter till date.", Toast.LENGTH_SHORT).show();
                } else if (System.currentTimeMillis() > myDate.getTime()) {
                    Toast.makeText(getActivity(), "Please enter future date.", Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        // Company goes to Name, title to Subject and description to Description,
                        // and the till date is sent as the text shown in the field.
                        if (ConnectivityDetector.isConnectingToInternet(getActivity())) {

                            InsertOfferRequest request = new InsertOfferRequest();
                            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                            InsertOfferRequest.Offers offers = new InsertOfferRequest.Offers();
                            offers.setDescription(edtDesc.getText().toString());
                            offers.setName(edtCompany.getText().toString());
                            offers.setSubject(edtTitle.getText().toString());
                            offers.setTillDate(edt_tilldate.getText().toString());
                            request.setOffers(offers);

                            new GetRetrofitCallback(getActivity(), request, 1, "InsertOffer", (result, isSuccess, errorString) -> {
                                if (isSuccess) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String message = jsonObject.getString("Message");
                                        // On success the keyboard is hidden and the dialog is
                                        // dismissed; any other outcome leaves the dialog open with
                                        // its input so the user can try again.
                                        if (message.equalsIgnoreCase("Success")) {
                                            Toast.makeText(getActivity(), "Successfully Added.", Toast.LENGTH_SHORT).show();
                                            Utils.hideSoftKeyboard(getActivity());
                                            alertDialogAndroid.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnOffers.setOnClickListener(view -> {

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the OfferList endpoint and opens the result in a popup or bottom sheet; an empty
     * result shows "No Data Found.", and a reply other than "Success" shows nothing.
     */
    private void callMyOffers() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {

                UniquekeyModel model = new UniquekeyModel();
                model.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), model, 1, "OfferList", new OnUpdateRetrofitListener() {
                    @Override
                    public void onUpdateCompleteRetrofit(String result, boolean isSuccess, String errorString) {
                        if (isSuccess) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String message = jsonObject.getString("Message");
                                if (message.equalsIgnoreCase("Success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Response");

                                    if (jsonArray.length() != 0) {

                                        Type type = new TypeToken<ArrayList<AllOfferResponse>>() {
                                        }.getType();
                                        ArrayList<AllOfferResponse> arrayList = new Gson().fromJson(jsonArray.toString(), type);
                                        openBottomSheet(arrayList);
                                    } else {
                                        Toast.makeText(getActivity(), "No Data Found.", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBottomSheet(ArrayList<AllOfferResponse> arrayList) {
        try {

            // The list is stored before the fragment is created because both fragments are built
            // without arguments and take their data from the holder.
            DataModelHolder.setData(arrayList);

            // Tablets get PopupOffersFragment, created by class name through its no-argument
            // constructor. Other devices get OfferBottomSheet, whose getTag is still null before
            // show, so it is added without a tag.
            if (Utils.isTablet(getActivity())) {
                DialogFragment popupFragment = (DialogFragment) Fragment.instantiate(getActivity(), PopupOffersFragment.class.getName());
                popupFragment.show(getChildFragmentManager(), PopupOffersFragment.class.getName());
            } else {
                BottomSheetDialogFragment fragment = new OfferBottomSheet();
                fragment.show(getChildFragmentManager(), fragment.getTag());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a text chat message to the offer's owner, using userID both as ContactIDS and as ToID.
     * Only after the server replies "Success" is a TextMessage signal sent over mSession with the
     * same text and the sender's details. A failed send shows nothing and does not undo the
     * interest flag.
     */
    private void addMessage(Integer userID, String message) {
        try {

            SendMessageRequest request = new SendMessageRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
            request.setContactIDS(String.valueOf(userID));
            SendMessageRequest.Chat chat = new SendMessageRequest.Chat();
            chat.setIsType("Text");
            chat.setMessage(message);
            chat.setToID(String.valueOf(userID));
            request.setChat(chat);

            new GetRetrofitCallback(getActivity(), request, 1, "SendMessage", (result, isSuccess, errorString) -> {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("Message");
                        if (status.equalsIgnoreCase("Success")) {

                            JSONObject payload = new JSONObject();
                            payload.put("ContactID", userID);
                            payload.put("User", SessionManager.getLoginId(getActivity()));
                            payload.put("message", message);
                            payload.put("Name", SessionManager.getNameOffer(getActivity()));
                            payload.put("Contact_FullName", SessionManager.getFullName(getActivity()));
                            payload.put("ProfilePic", "");
                            payload.put("type", "0");

                            mSession.sendSignal("TextMessage", payload.toString());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty search replaces the shown items with the bufferArray items whose name contains
     * the text, ignoring case; an empty search puts every loaded item back. For example, "Cafe"
     * becomes "cafe" and matches an item named "Blue CAFE Deals".
     */
    public void updateSearchData(String searchData, int sortType) {
        if (!searchData.toString().equalsIgnoreCase("")) {

            List<AllOfferResponse> temp = filter(bufferArray, searchData.toLowerCase());
            offersResponses.clear();
            offersResponses.addAll(temp);
            adapter.notifyDataSetChanged();

        } else {
            if (!offersResponses.isEmpty()) {
                offersResponses.clear();
            }
            offersResponses.addAll(bufferArray);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list and leaves originalList unchanged; the matches keep their original order,
     * and searchString must already be lower case.
     */
    private List<AllOfferResponse> filter(List<AllOfferResponse> originalList, String searchString) {

        List<AllOfferResponse> filteredList = new ArrayList<>();
        for (AllOfferResponse item : originalList) {

            if (item.getName().toLowerCase().contains(searchString)) {
                filteredList.add(item);
            }

        }

        return filteredList;
    }


    /**
     * An enum singleton that passes the own-offers list to the fragment opened by openBottomSheet.
     * getData returns the list and clears it, so a second call returns null until setData runs
     * again; hasData tells whether a list is waiting.
     */
    public enum DataModelHolder {
        INSTANCE;

        private ArrayList<AllOfferResponse> mObjectList;

        public static boolean hasData() {
            return INSTANCE.mObjectList != null;
        }

        public static void setData(ArrayList<AllOfferResponse> objectList) {
            INSTANCE.mObjectList = objectList;
        }

        public static ArrayList<AllOfferResponse> getData() {
            ArrayList<AllOfferResponse> objectList = INSTANCE.mObjectList;
            INSTANCE.mObjectList = null;
            return objectList;
        }
    }

}
