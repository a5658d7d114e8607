/*
 * Shows a single-select list of canned messages fetched from the server, with an Announcements
 * section followed by an Invitations section, and sends the chosen one to contacts picked in a
 * dialog. onCreateView binds the views and calls init, which wires the list adapter and calls
 * callData. callData rebuilds responseArrayList and hands off to callInvite, which appends the
 * second section. The floating button opens showContacts, which reads contacts from the local Room
 * database off the main thread and offers search and multi-select. Its send button calls
 * callSendBroadcast, which posts the selection and, on success, reports each recipient to the host
 * activity.
 */
package com.obdelio.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Adapters.BroadcastAdapter;
import com.obdelio.Adapters.ForwardMessageAdapter;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.request.SendMessageRequest;
import com.obdelio.Model.request.ThankYouMessageRequesr;
import com.obdelio.Model.request.ThankYouResponse;
import com.obdelio.Model.request.UniquekeyModel;
import com.obdelio.Model.response.ContactListModel;
import com.obdelio.R;
import com.obdelio.Service.GetRetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastMessages extends Fragment {

    View v;
    Unbinder unbinder;
    @BindView(R.id.tvNoDataFound)
    TextView tvNoDataFound;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lvAllMessages)
    RecyclerView lvAllMessages;
    @BindView(R.id.txt_empty_view)
    TextView txtEmptyView;
    @BindView(R.id.fabRegister)
    FloatingActionButton fabRegister;
    Unbinder unbinder1;

    BroadcastAdapter adapter;

    /**
     * Text of the message being sent, kept in a field so the asynchronous success callback in
     * callSendBroadcast can read it after that method has returned.
     */
    String msgSend = "";
    /**
     * Rows for the message list in display order, header rows and message rows mixed, shared by
     * reference with BroadcastAdapter. callData clears and refills it, callInvite appends to it,
     * and the tap handler and callSendBroadcast read the selection from it.
     */
    ArrayList<ThankYouResponse> responseArrayList = new ArrayList<>();
    ForwardMessageAdapter forwardMessageAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Exceptions from inflating, binding or init are printed and swallowed, so the returned
        // view may be only partly wired, or null if inflation itself failed.
        try {
            v = inflater.inflate(R.layout.fragment_broadcast_messages, container, false);
            // ButterKnife.bind fills the @BindView fields, and init reads them, so binding must
            // come first.
            unbinder = ButterKnife.bind(this, v);
            init();
            fabRegister.setOnClickListener(view -> {
                // With no rows loaded a tap does nothing at all; with rows but none selected it
                // only shows a toast.
                if (!responseArrayList.isEmpty()) {
                    if (checkData(responseArrayList)) {
                        showContacts(modelArrayList);
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one message.", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns true as soon as one selected row is found; an empty list gives false.
     */
    private boolean checkData(ArrayList<ThankYouResponse> responseArrayList) {
        boolean isSelected = false;
        for (int i = 0; i < responseArrayList.size(); i++) {
            if (responseArrayList.get(i).isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    private void init() {
        try {
            progressBar.setVisibility(View.GONE);
            //-------------------------------------------------------------------- Add All Messages List -----------------------------------------------------------
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            lvAllMessages.setLayoutManager(linearLayoutManager);
            lvAllMessages.setHasFixedSize(true);
            lvAllMessages.setNestedScrollingEnabled(false);
            // Keeps at most one row selected: every other row is cleared, then the tapped row
            // toggles. Example with row 2 selected: tapping row 2 leaves nothing selected, while
            // tapping row 3 clears row 2 and selects row 3.
            adapter = new BroadcastAdapter(getActivity(), responseArrayList, (view, pos, model, isSelect) -> {
                for (int i = 0; i < responseArrayList.size(); i++) {
                    if (pos != i) {
                        responseArrayList.get(i).setSelected(false);
                    }
                }
                if (responseArrayList.get(pos).isSelected()) {
                    responseArrayList.get(pos).setSelected(false);
                } else {
                    responseArrayList.get(pos).setSelected(true);
                }
                // getActivity() is dereferenced here, so this relies on the fragment still being
                // attached when the tap arrives.
                getActivity().runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();
                });

            });
            lvAllMessages.setAdapter(adapter);
            // When offline, neither list is requested and the list stays empty, so the floating
            // button does nothing.
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                callData();
            } else {
                Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the message list with the session's unique key. A reply is used only when its
     * Message field equals Success, ignoring case; the list is then replaced by an Announcements
     * header followed by the returned rows tagged data_thank.
     */
    private void callData() {
        ThankYouMessageRequesr requests = new ThankYouMessageRequesr();
        requests.setUniquekey(SessionManager.getUniqueKey(getActivity()));
        new GetRetrofitCallback(getActivity(), requests, 1, "MessageList", (body, isSuccess, errorMessage) -> {
            if (isSuccess) {
                try {
                    JSONObject obj = new JSONObject(body);
                    if (obj.getString("Message").equalsIgnoreCase("Success")) {
                        JSONArray jsonArray = obj.getJSONArray("Response");
                        if (jsonArray.length() != 0) {
                            // Clearing before adding the header keeps repeated loads from stacking
                            // duplicate sections.
                            if (!responseArrayList.isEmpty()) {
                                responseArrayList.clear();
                            }

                            // The header row has ID 0 and UserID 0 and is tagged header, unlike
                            // the message rows added after it.
                            ThankYouResponse model = new ThankYouResponse();
                            model.setDateofEntry("");
                            model.setEdit(false);
                            model.setID(0);
                            model.setIsType("header");
                            model.setName("Announcements");
                            model.setUserID(0);
                            model.setSelected(false);
                            responseArrayList.add(model);

                            Type type = new TypeToken<ArrayList<ThankYouResponse>>() {
                            }.getType();
                            // Gson maps each JSON object onto ThankYouResponse; the type token
                            // keeps the element type, which a plain ArrayList.class would lose to
                            // erasure.
                            ArrayList<ThankYouResponse> arrayList = new Gson().fromJson(jsonArray.toString(), type);

                            // Every parsed row is retagged data_thank and unselected, whatever the
                            // server sent; callSendBroadcast later maps data_thank to message type
                            // 4.
                            for (int i = 0; i < arrayList.size(); i++) {
                                arrayList.get(i).setIsType("data_thank");
                                arrayList.get(i).setSelected(false);
                            }
                            responseArrayList.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            // callInvite runs only after this section is in place, so invitations
                            // always follow announcements in the list.
                            callInvite();
                        } else {
                            if (!responseArrayList.isEmpty()) {
                                responseArrayList.clear();
                            }
                            // An empty Response still shows the Announcements header, with no rows
                            // under it.
                            Toast.makeText(getActivity(), "No Thank You Messages Found.", Toast.LENGTH_SHORT).show();
                            ThankYouResponse model = new ThankYouResponse();
                            model.setDateofEntry("");
                            model.setEdit(false);
                            model.setID(0);
                            model.setIsType("header");
                            model.setName("Announcements");
                            model.setUserID(0);
                            model.setSelected(false);
                            responseArrayList.add(model);
                            adapter.notifyDataSetChanged();
                            callInvite();
                        }
                    } else {
                        // callInvite runs on every branch except a parse exception, so invitations
                        // still load when announcements fail; the rows of an earlier load are
                        // cleared first, as callInvite only appends.
                        responseArrayList.clear();
                        adapter.notifyDataSetChanged();
                        callInvite();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed request also clears the list, and invitations are still requested.
                responseArrayList.clear();
                adapter.notifyDataSetChanged();
                callInvite();
            }
        });
    }

    /**
     * Appends an Invitations header and the returned rows tagged data_invite to whatever callData
     * left in responseArrayList, and never clears the list. When offline, when the request fails,
     * or when Message is not Success, nothing is added and no toast is shown.
     */
    private void callInvite() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                ThankYouMessageRequesr requests = new ThankYouMessageRequesr();
                requests.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), requests, 1, "InviteList", (body, isSuccess, errorMessage) -> {
                    if (isSuccess) {
                        try {
                            JSONObject obj = new JSONObject(body);
                            if (obj.getString("Message").equalsIgnoreCase("Success")) {
                                JSONArray jsonArray = obj.getJSONArray("Response");
                                if (jsonArray.length() != 0) {

                                    ThankYouResponse model = new ThankYouResponse();
                                    model.setDateofEntry("");
                                    model.setEdit(false);
                                    model.setID(0);
                                    model.setIsType("header");
                                    model.setName("Invitations");
                                    model.setUserID(0);
                                    model.setSelected(false);
                                    responseArrayList.add(model);

                                    Type type = new TypeToken<ArrayList<ThankYouResponse>>() {
                                    }.getType();
                                    ArrayList<ThankYouResponse> arrayList = new Gson().fromJson(jsonArray.toString(), type);

                                    for (int i = 0; i < arrayList.size(); i++) {
                                        // data_invite rows are sent with message type 5 by
                                        // callSendBroadcast.
                                        arrayList.get(i).setIsType("data_invite");
                                        arrayList.get(i).setSelected(false);
                                    }
                                    responseArrayList.addAll(arrayList);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // As in callData, an empty reply still adds the section
                                    // header.
                                    Toast.makeText(getActivity(), "No Invite Messages Found.", Toast.LENGTH_SHORT).show();

                                    ThankYouResponse model = new ThankYouResponse();
                                    model.setDateofEntry("");
                                    model.setEdit(false);
                                    model.setID(0);
                                    model.setIsType("header");
                                    model.setName("Invitations");
                                    model.setUserID(0);
                                    model.setSelected(false);
                                    responseArrayList.add(model);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the button down by its own height plus its bottom margin; for example, a 56 px button
     * with a 16 px margin moves 72 px. The cast requires the button's parent to be a
     * RelativeLayout.
     */
    private void hideViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fabRegister.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        fabRegister.animate().translationY(fabRegister.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Returns the button to its laid-out position, undoing the offset set by hideViews.
     */
    private void showViews() {
        fabRegister.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Sends the selected message to the checked contacts in one SendMessage request. On success it
     * reports each recipient to the host activity and clears the message selection. When offline,
     * only a toast is shown.
     */
    private void callSendBroadcast(ArrayList<ContactListModel> modelArrayList) {
        if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
            try {
                SendMessageRequest requests = new SendMessageRequest();
                requests.setUniquekey(SessionManager.getUniqueKey(getActivity()));

                StringBuilder sb = new StringBuilder();
                ArrayList<String> selectedIds = new ArrayList<>();
                // Collects the ids of checked contacts in list order and joins them with commas;
                // for example, ids 7, 12 and 30 give "7,12,30". The only caller runs this after
                // checkDataForContact has found a checked contact, so the string is never empty.
                for (int i = 0; i < modelArrayList.size(); i++) {
                    if (modelArrayList.get(i).isSelected()) {
                        selectedIds.add(String.valueOf(modelArrayList.get(i).getContactID()));
                    }
                }

                for (int i = 0; i < selectedIds.size(); i++) {
                    if (i == 0) {
                        sb.append(selectedIds.get(i));
                    } else {
                        sb.append(",");
                        sb.append(selectedIds.get(i));
                    }
                }
                sb.toString();
                sb.toString().substring(0, sb.toString().length() - 1);
                String contactIds;
                // Strips one leading comma if present; the join above puts no comma before the
                // first id.
                contactIds = Character.toString(sb.toString().charAt(0)).equalsIgnoreCase(",") ? sb.toString().substring(1, sb.toString().length()) : sb.toString();
                requests.setContactIDS(contactIds);

                //------------------------------------------------------------------Chat Object -------------------------------------------------------
                SendMessageRequest.Chat chat = new SendMessageRequest.Chat();
                // ToID is sent empty; the recipients travel in ContactIDS instead.
                chat.setToID("");
                // The first selected row supplies the text and the type: data_thank gives 4 and
                // data_invite gives 5, for both IsType and MisscallType.
                for (int i = 0; i < responseArrayList.size(); i++) {
                    if (responseArrayList.get(i).isSelected()) {
                        msgSend = responseArrayList.get(i).getName();
                        chat.setMessage(responseArrayList.get(i).getName());
                        if (responseArrayList.get(i).getIsType().equalsIgnoreCase("data_thank")) {
                            chat.setIsType("4");
                            chat.setMisscallType("4");
                        } else if (responseArrayList.get(i).getIsType().equalsIgnoreCase("data_invite")) {
                            chat.setIsType("5");
                            chat.setMisscallType("5");
                        }
                        break;

                    }
                }

                requests.setChat(chat);

                new GetRetrofitCallback(getActivity(), requests, 1, "SendMessage", (body, isSuccess, errorMessage) -> {
                    if (isSuccess) {
                        try {
                            JSONObject obj = new JSONObject(body);
                            if (obj.getString("Message").equalsIgnoreCase("Success")) {
                                // alertDialogAndroid holds the most recently opened contacts
                                // dialog, which is closed once the server reports success.
                                alertDialogAndroid.dismiss();
                                // Each checked contact is passed to the host activity as a JSON
                                // object carrying the sent text and type 4. The cast needs the
                                // host to be ContactListActivity; otherwise it throws, the catch
                                // below swallows it, and the selection reset and success toast are
                                // skipped.
                                for (int i = 0; i < modelArrayList.size(); i++) {
                                    if (modelArrayList.get(i).isSelected()) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("ContactID", modelArrayList.get(i).getContactID());
                                        jsonObject.put("User", modelArrayList.get(i).getLoginID());
                                        jsonObject.put("message", msgSend);
                                        jsonObject.put("Name", modelArrayList.get(i).getLoginName());
                                        jsonObject.put("Contact_FullName", modelArrayList.get(i).getContactName());
                                        jsonObject.put("ProfilePic", "");
                                        jsonObject.put("type", "4");
                                        ((ContactListActivity) getActivity()).sendThankyouToWeb(jsonObject);
                                    }
                                }

                                // Clearing every message selection means the next send needs a
                                // fresh choice.
                                for (int i = 0; i < responseArrayList.size(); i++) {
                                    responseArrayList.get(i).setSelected(false);
                                    adapter.notifyDataSetChanged();
                                }
                                Toast.makeText(getActivity(), "Successfully Sent.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Failed to send,Please try again!.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Contacts from the getContacts server call, replaced on each successful reply.
     */
    ArrayList<ContactListModel> modelArrayList = new ArrayList<>();
    /**
     * When true, fetchContact does not show the progress bar. It is set back to false on failure,
     * when offline, or after a non-empty contact list arrives.
     */
    boolean isRefresh = false;

    /**
     * Fetches contacts from the getContacts endpoint, stores the reply's Token and the first
     * contact's LoginID in the session, and opens the contacts dialog whenever Message is Success.
     */
    private void fetchContact() {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {

                if (!isRefresh) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                UniquekeyModel model = new UniquekeyModel();
                model.setUniquekey(SessionManager.getUniqueKey(getActivity()));
                new GetRetrofitCallback(getActivity(), model, 3, "getContacts", (body, success, errorMessage) -> {
                    if (success) {
                        try {
                            // The bar is hidden before parsing, and the catch hides it again if
                            // parsing throws.
                            progressBar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(body);
                            if (obj.getString("Message").equalsIgnoreCase("Success")) {
                                if (!modelArrayList.isEmpty()) {
                                    modelArrayList.clear();
                                }
                                // Token is read before Response; a reply without Token throws, and
                                // the catch hides the bar.
                                SessionManager.setMyToken(getActivity(), obj.getString("Token"));
                                JSONArray jsonArray = obj.getJSONArray("Response");
                                if (jsonArray.length() != 0) {
                                    if (!modelArrayList.isEmpty()) {
                                        modelArrayList.clear();
                                    }
                                    Type type = new TypeToken<ArrayList<ContactListModel>>() {
                                    }.getType();
                                    ArrayList<ContactListModel> contacts = new Gson().fromJson(jsonArray.toString(), type);

                                    for (int i = 0; i < contacts.size(); i++) {
                                        contacts.get(i).setOnline(false);

                                    }
                                    modelArrayList.addAll(contacts);
                                    // The session login id comes from the first contact, which the
                                    // length check above guarantees exists.
                                    SessionManager.setLoginId(getActivity(), String.valueOf(modelArrayList.get(0).getLoginID()));

                                    showContacts(modelArrayList);
                                    if (isRefresh) {
                                        isRefresh = false;
                                    }

                                } else {
                                    showContacts(modelArrayList);
                                }
                                if (Constants.isDisableConnect) {

                                }
                            } else {
                                if (isRefresh) {
                                    isRefresh = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (isRefresh) {
                            progressBar.setVisibility(View.GONE);
                            isRefresh = false;
                        }
                    }
                });
            } else {
                // When offline, no request is made and the bar is hidden.
                progressBar.setVisibility(View.GONE);
                if (isRefresh) {
                    isRefresh = false;
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The most recently opened contacts dialog; the send callback dismisses it on success.
     */
    AlertDialog alertDialogAndroid;

    /**
     * Opens a dialog listing contacts read from the local database, with a name search and
     * checkboxes; its send button hands the shown rows to callSendBroadcast. Each call builds a
     * new dialog and stores it in alertDialogAndroid.
     */
    private void showContacts(ArrayList<ContactListModel> modelArrayList) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.e("Height ", "::" + height);
        Log.e("width ", "::" + width);
        LayoutInflater li = LayoutInflater.from(getActivity());

        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.activity_forward_message, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.show();
        if (Utils.isTablet(getActivity())) {
            // The dialog is 70 percent of the screen height on both tablets and phones; for
            // example, 1920 px gives 1344 px. Its width wraps the content.
            int newheight = height * 70 / 100;
            alertDialogAndroid.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, newheight);
        } else {
            int newheight = height * 70 / 100;
            alertDialogAndroid.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, newheight);
        }

        ImageView iv_close = promptsView.findViewById(R.id.iv_close);
        ImageView iv_send = promptsView.findViewById(R.id.iv_send);
        RecyclerView rvContacts = promptsView.findViewById(R.id.lv_contacts);
        TextView tvNoData = promptsView.findViewById(R.id.tvNoDataFound);
        EditText edtSearchView = promptsView.findViewById(R.id.edt_search);

        // contactListModelArrayList is what the dialog displays and sends from. allContacts
        // is the full list that the search filters and restores from.
        ArrayList<ContactListModel> contactListModelArrayList = new ArrayList<>();
        ArrayList<ContactListModel> allContacts = new ArrayList<>();
        // A database is built each time the dialog opens, and closed after its one read.
        AppDatabase db = Room.databaseBuilder(getActivity(),
                AppDatabase.class, "vro_db").build();
        rvContacts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        rvContacts.setHasFixedSize(true);
        rvContacts.setNestedScrollingEnabled(false);

        // Checkbox changes are written straight onto the row objects. allContacts holds the same
        // objects, so a contact stays checked when the search filter hides it and later restores
        // it.
        forwardMessageAdapter = new ForwardMessageAdapter(getActivity(), contactListModelArrayList, ((view, pos, model, isChecked) -> {
            contactListModelArrayList.get(pos).setSelected(isChecked);
            forwardMessageAdapter.notifyDataSetChanged();
        }));
        rvContacts.setAdapter(forwardMessageAdapter);

        iv_close.setOnClickListener((view -> {
            alertDialogAndroid.dismiss();
        }));

        edtSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query shows the rows of allContacts whose name contains it, and
                // clearing the field restores the full list. Until the background read has filled
                // allContacts, any query shows nothing.
                if (!editable.toString().equalsIgnoreCase("")) {
                    List<ContactListModel> contactFilteredList = filter(allContacts, editable.toString());
                    contactListModelArrayList.clear();
                    contactListModelArrayList.addAll(contactFilteredList);
                    forwardMessageAdapter.notifyDataSetChanged();
                } else {
                    if (!contactListModelArrayList.isEmpty()) {
                        contactListModelArrayList.clear();
                    }
                    contactListModelArrayList.addAll(allContacts);
                    forwardMessageAdapter.notifyDataSetChanged();
                }
            }
        });

        // Sends only from the rows currently shown, so a checked contact hidden by the search
        // filter is not included.
        iv_send.setOnClickListener((view -> {
            if (checkDataForContact(contactListModelArrayList)) {
                callSendBroadcast(contactListModelArrayList);
            } else {
                Toast.makeText(getActivity(), "Please select at least one contact.", Toast.LENGTH_SHORT).show();
            }
        }));

        // Room is queried on a single background thread, not on the main thread; the list and
        // views are filled on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //background thread
            List<ContactListModel> contacts = db.contactsDao().getAllContacts();
            db.close();
            // post() runs the block on the UI thread, where the lists feeding the adapter and the
            // views may be touched.
            rvContacts.post(() -> {
                contactListModelArrayList.addAll(contacts);
                // An empty table shows the no-data text instead of the list.
                if (contactListModelArrayList.isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvContacts.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < contactListModelArrayList.size(); i++) {
                        // Drops rows whose ContactID equals (by value) the LoginID of the first
                        // row, and checks the row that moves up into the removed one's place.
                        if (contactListModelArrayList.get(i).getContactID().equals(contactListModelArrayList.get(0).getLoginID())) {
                            contactListModelArrayList.remove(i--);
                        }
                    }
                    tvNoData.setVisibility(View.GONE);
                    rvContacts.setVisibility(View.VISIBLE);
                }
                // allContacts is filled only after the filter above, so a search never brings the
                // dropped rows back.
                allContacts.addAll(contactListModelArrayList);
                forwardMessageAdapter.notifyDataSetChanged();
            });
        });
        // shutdown() lets the one queued read finish and then frees the thread; it does not wait
        // for the read.
        executor.shutdown();
    }

    /**
     * Case-insensitive substring match on the contact name, returning a new list in input order.
     * Example: query "An" becomes "an" and matches "Anna" and "Joanne" but not "Bob". A null name
     * counts as empty, so it matches no non-empty query.
     */
    private static List<ContactListModel> filter(List<ContactListModel> contacts, String query) {
        final String lowerCaseQuery = query.toLowerCase();
        final List<ContactListModel> filteredModelList = new ArrayList<>();
        for (ContactListModel model : contacts) {
            final String text = model.getContactName() == null ? "" : model.getContactName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * True if any shown contact is checked; an empty list gives false.
     */
    private boolean checkDataForContact(ArrayList<ContactListModel> contactListModelArrayList) {
        boolean isSelected = false;
        for (int i = 0; i < contactListModelArrayList.size(); i++) {
            if (contactListModelArrayList.get(i).isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
}
