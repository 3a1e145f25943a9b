// Stand-in for the Helpshift support SDK's support screen (not rebuilt): hosts the SDK's FAQ section, search and conversation parts.
package com.helpshift.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.helpshift.HelpshiftCore;
import com.helpshift.HelpshiftSdk;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.HttpTransport;
import com.helpshift.common.platform.Platform;
import com.helpshift.configuration.SdkConfig;
import com.helpshift.conversation.ConversationInbox;
import com.helpshift.conversation.ConversationMessage;
import com.helpshift.conversation.ConversationRenderer;
import com.helpshift.conversation.UserProfile;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.support.fragments.QuestionListFragment;
import com.helpshift.support.fragments.SearchFragment;
import com.meldelix.scramble.ConversationPresenter;
import com.meldelix.scramble.QuestionListSectionHandler;
import com.meldelix.scramble.SectionFetchHandler;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends FragmentActivity implements ConversationRenderer {
    public LinearLayout sectionList;
    public EditText searchField;
    public SearchFragment searchFragment;
    public ListView messageList;
    public EditText replyField;
    public Button sendButton;
    public ConversationPresenter presenter;
    private ArrayAdapter<String> messageAdapter;
    private List<ConversationMessage> messages = new ArrayList<ConversationMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        sectionList = new LinearLayout(this);
        sectionList.setOrientation(LinearLayout.VERTICAL);
        sectionList.setId(View.generateViewId());
        searchField = new EditText(this);
        FrameLayout searchResults = new FrameLayout(this);
        searchResults.setId(View.generateViewId());
        messageList = new ListView(this);
        messageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        messageList.setAdapter(messageAdapter);
        replyField = new EditText(this);
        sendButton = new Button(this);
        sendButton.setText(android.R.string.ok);
        for (View view : new View[] {sectionList, searchField, searchResults, messageList, replyField, sendButton}) {
            root.addView(view);
        }
        setContentView(root);

        Platform platform = new Platform();
        platform.transport = new HttpTransport(HelpshiftSdk.getServerUrl());
        Domain domain = new Domain(new SdkConfig());
        final HelpshiftCore core = new HelpshiftCore(getApplicationContext());

        searchFragment = new SearchFragment();
        searchFragment.faqStore = core.faqStore;
        getSupportFragmentManager().beginTransaction().add(searchResults.getId(), searchFragment).commitNow();
        searchField.addTextChangedListener(new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                searchFragment.updateResults(s.toString());
            }
        });
        // One question list per section fetched, each given its section through the SDK's section handlers.
        core.fetchFaqs(platform, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                for (Section section : core.faqStore.sections) {
                    QuestionListFragment questions = new QuestionListFragment();
                    getSupportFragmentManager().beginTransaction().add(sectionList.getId(), questions).commitNow();
                    new SectionFetchHandler(core, section.publishId, new QuestionListSectionHandler(questions)).sendEmptyMessage(0);
                }
            }
        });

        UserProfile conversation = new UserProfile(null, null);
        conversation.profileId = HelpshiftFacade.userIdentifier;
        conversation.domain = domain;
        conversation.platform = platform;
        presenter = new ConversationPresenter(platform, domain, new ConversationInbox(), conversation);
        presenter.setView(this);
        replyField.addTextChangedListener(new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.sendMessage(s.toString());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitDraft();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.setView(null);
        super.onDestroy();
    }

    private void showMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.clear();
                for (ConversationMessage message : new ArrayList<ConversationMessage>(messages)) {
                    messageAdapter.add(message.body);
                }
            }
        });
    }

    @Override
    public void initializeMessages(List<ConversationMessage> messages) {
        this.messages = messages;
        showMessages();
    }

    @Override
    public void insertItems(int start, int count) {
        showMessages();
    }

    @Override
    public void updateItems(int start, int count) {
        showMessages();
    }

    @Override
    public void setReplyText(String text) {
        replyField.setText(text);
    }

    @Override
    public void setReplyEnabled(boolean enabled) {
        replyField.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    // The header, footer buttons, rating and links of the conversation have no views on this screen.
    @Override public void updateHeader(String id, String displayId) { }
    @Override public void showTextAndTitle(String text, String title) { }
    @Override public void onCsatSubmitted() { }
    @Override public void openReviewUrl(String url) { }
    @Override public void openAttachment(String filePath, String contentType) { }
    @Override public void showCloseButton() { }
    @Override public void hideCloseButton() { }
    @Override public void showResolveButton() { }
    @Override public void hideResolveButton() { }
    @Override public void showCsatPrompt() { }
    @Override public void hideCsatPrompt() { }
    @Override public void showRejectButton() { }
    @Override public void hideRejectButton() { }
    @Override public void showStartNewButton() { }
    @Override public void hideStartNewButton() { }
    @Override public void updateFooter(ConversationFooterState state) { }

    private abstract static class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
