/*
 * Edits post text in which #…# topics and 『…』 or 「…」 tags are recoloured on every change, and the
 * bracket tags act as single units for the caret and the delete key. Each non-empty text change
 * rebuilds the three tag lists from the current string. It removes the colour spans it placed last
 * time, places new ones and posts message 0 to the handler. A paste raises pasting, so that
 * message calls decorateText, which lays drawables over the bracket characters. onKey and
 * adjustSelection work from eventTags and restoTags as the latest change left them, and deleting
 * makes the next click skip its caret adjustment.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditText extends AppCompatEditText implements View.OnKeyListener {

    /**
     * Hashtag strings found by extractHashTags in the current text, in text order; replaced on
     * every non-empty change.
     */
    private ArrayList<String> hashTags = new ArrayList();

    /**
     * Every colour span this view placed, kept so the next change removes exactly these and no
     * span of another kind.
     */
    private ArrayList<ForegroundColorSpan> spans = new ArrayList();

    /**
     * Event tags of the current text in order of appearance; onKey and adjustSelection search the
     * text for them again to find their positions, and restoTags below is used the same way.
     */
    private ArrayList<String> eventTags = new ArrayList();
    private ArrayList<String> restoTags = new ArrayList();
    /**
     * Raised by a delete key press so the next adjustSelection call returns without moving the
     * caret; lowered there.
     */
    private boolean deleting;
    /**
     * Raised when the paste menu item is chosen and lowered by the handler just before
     * decorateText runs.
     */
    private boolean pasting;

    /**
     * Both constructors end in initListeners, so every instance gets the key, click and
     * text-change listeners.
     */
    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // On empty text nothing is rebuilt: the tag lists keep what the previous change left
            // in them.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            String string = s.toString();
            hashTags.clear();
            hashTags.addAll(extractHashTags(string));
            Editable editable = getText();
            // Old colour spans go first; otherwise spans from earlier text would stay on ranges
            // that may no longer hold a tag.
            for (int i = 0; i < spans.size(); i++) {
                editable.removeSpan(spans.get(i));
            }
            spans.clear();

            // Each tag is searched from the end of the previous hit, so a repeated tag gets its
            // own position: in 『a』x『a』 the first search finds 0, and the second starts at 3 and
            // finds 4 rather than colouring offset 0 twice.
            int startIndex = 0;
            eventTags.clear();
            eventTags.addAll(extractEventTags(string));
            int size = eventTags.size();
            for (int i = 0; i < size; i++) {
                String event=eventTags.get(i);
                int index = string.indexOf(event, startIndex);
                if (index != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_text));
                    editable.setSpan(span, index, index + event.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                    startIndex = index + event.length();
                }
            }
            // The resto pass restarts from offset 0 because its tags can sit before, between or
            // after the event tags.
            startIndex = 0;
            restoTags.clear();
            restoTags.addAll(extractRestoTags(string));
            int sizeResto = restoTags.size();
            for (int i = 0; i < sizeResto; i++) {
                String reso=restoTags.get(i);
                int index = string.indexOf(reso, startIndex);
                if (index != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_text));
                    editable.setSpan(span, index, index + reso.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                    startIndex = index + reso.length();
                }
            }
            startIndex = 0;
            int sizeHashTag = hashTags.size();
            for (int i = 0; i < sizeHashTag; i++) {
                String hashTag=hashTags.get(i);
                int index = string.indexOf(hashTag, startIndex);
                if (index != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_text));
                    editable.setSpan(span, index, index + hashTag.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                    startIndex = index + hashTag.length();
                }
            }
            // The message is handled on a later turn of the looper, so decorateText and its
            // setText run after this callback returns instead of inside it.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The flag is cleared before decorateText because its setText fires onTextChanged
                // again, which posts another message; that second message then finds the flag down
                // and does nothing.
                if (pasting) {
                    pasting = false;
                    decorateText();
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Focus is requested at construction; clicks route to adjustSelection and key presses to
     * onKey.
     */
    private void initListeners() {
        setOnKeyListener(this);
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        addTextChangedListener(textWatcher);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustSelection();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A single delete press with the caret inside or just after an event or resto tag is consumed
     * and becomes a selection of the whole tag, so a second press removes the tag as one unit.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            deleting = true;
            int selection = getSelectionStart();
            // With a range already selected the default deletion runs.
            if (selection != getSelectionEnd()) {
                return false;
            }
            // 删除键落在标签内时，先整体选中该标签
            String string = getText().toString();
            int startIndex = 0;
            int size = eventTags.size();
            for (int i = 0; i < size; i++) {
                String eventTag=eventTags.get(i);
                int index = string.indexOf(eventTag, startIndex);
                // The caret counts as inside when it lies after the opening bracket, up to just
                // past the closing one: for ab『xy』 the tag spans 2 to 6, so carets 3 through 6
                // match and caret 2 does not.
                if (index != -1 && selection != 0 && selection > index
                        && selection <= index + eventTag.length()) {
                    // Deleting and reinserting the same text leaves the tag without spans and
                    // fires the watcher; decorateText then restores the bracket drawables before
                    // the tag is selected.
                    getText().delete(index, index + eventTag.length());
                    getText().insert(index, eventTag);
                    decorateText();
                    setSelection(index, index + eventTag.length());
                    return true;
                } else {
                    // Later searches start past this tag's position so a duplicate of it is found
                    // at its own offset.
                    startIndex = index + eventTag.length();
                }
            }

            // Resto tags are checked only when no event tag claimed the caret.
            startIndex = 0;
            int sizeRestoTags = restoTags.size();
            for (int i = 0; i < sizeRestoTags; i++) {
                String restoTag=restoTags.get(i);
                int index = string.indexOf(restoTag, startIndex);
                if (index != -1 && selection != 0 && selection > index
                        && selection <= index + restoTag.length()) {
                    getText().delete(index, index + restoTag.length());
                    getText().insert(index, restoTag);
                    decorateText();
                    setSelection(index, index + restoTag.length());
                    return true;
                } else {
                    startIndex = index + restoTag.length();
                }
            }
        }
        // Other keys, key releases and deletes outside any tag fall through to the default
        // handling.
        return false;
    }

    /**
     * Copies the text, puts a drawable over every bracket character and sets the copy back with
     * the caret at the end. The outer matchers only decide whether a pass runs: once one complete
     * 『…』 tag exists, the inner loops mark every 『 and 』 in the text, even one with no partner,
     * and the pass repeats for each complete tag.
     */
    public void decorateText() {
        SpannableStringBuilder stylestring = new SpannableStringBuilder(getText());

        Matcher matcher1 = Pattern.compile("『[^『』]+』").matcher(getText());
        while (matcher1.find()) {
            Matcher matcher = Pattern.compile("『").matcher(getText());
            while (matcher.find()) {
                // Opening brackets carry the event icon and closing ones the shape_transparent
                // drawable; the characters stay in the text, only their drawing changes.
                stylestring.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_event), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcher = Pattern.compile("』").matcher(getText());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                stylestring.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        matcher1 = Pattern.compile("「[^「」]+」").matcher(getText());
        while (matcher1.find()) {
            Matcher matcher = Pattern.compile("「").matcher(getText());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                stylestring.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_intextresto), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            matcher = Pattern.compile("」").matcher(getText());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                stylestring.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        // setText fires the watcher again, which recolours the tags on the new content.
        setText(stylestring);
        setSelection(getText().toString().length());
    }

    /**
     * Lays the given drawable over every 『 in the text and leaves all other characters as they
     * are, then resets the text with the caret at the end.
     */
    public void setTagImage(int ResourceId) {
        SpannableStringBuilder stylestring = new SpannableStringBuilder(getText());
        Matcher matcher = Pattern.compile("『").matcher(getText());
        while (matcher.find()) {
            stylestring.setSpan(new ImageSpan(getContext(), ResourceId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(stylestring);
        setSelection(getText().toString().length());
    }

    /**
     * Returns #…# matches whose inner text has no bracket or # character, keeping those that
     * StringUtils.getTextLength scores at 62 or less. The lazy match ends at the first closing #,
     * so #a#b# yields only #a#, because the search resumes after it at b#.
     */
    public static ArrayList<String> extractHashTags(String last) {
        Matcher matcher = Pattern.compile("#([^「」『』#]+?)#").matcher(last);
        ArrayList<String> tags = new ArrayList<>();
        while (matcher.find()) {
            if(StringUtils.getTextLength(matcher.group())<=62){
                tags.add(matcher.group());
            }
        }
        return tags;
    }

    /**
     * Returns each 『…』 with at least one character and no nested bracket; 『』 is skipped, and 『a『b』
     * yields only 『b』.
     */
    public static ArrayList<String> extractEventTags(String last) {
        Matcher matcher = Pattern.compile("『[^『』]+』").matcher(last);
        ArrayList<String> tags = new ArrayList<>();
        while (matcher.find()) {
            tags.add(matcher.group());
        }
        return tags;
    }

    /**
     * Same as extractEventTags for 「…」: 「」 is skipped, and 「a「b」 yields only 「b」.
     */
    public static ArrayList<String> extractRestoTags(String last) {
        Matcher matcher = Pattern.compile("「[^「」]+」").matcher(last);
        ArrayList<String> tags = new ArrayList<>();
        while (matcher.find()) {
            tags.add(matcher.group());
        }
        return tags;
    }

    /**
     * Moves a tapped caret that landed inside a tag to just past it, so text cannot be typed into
     * a tag: in 『ab』c the tag spans 0 to 4, and a tap at 2 leaves the caret at 4.
     */
    private void adjustSelection() {
        // A click right after a delete press keeps the caret where onKey set it.
        if (deleting) {
            deleting = false;
            return;
        }
        // Blank or whitespace-only text leaves the caret alone.
        if (TextUtils.isEmpty(getText().toString().trim())) {
            return;
        }
        int selection = getSelectionStart();
        int startIndex = 0;
        int size = eventTags.size();
        for (int i = 0; i < size; i++) {
            String event=eventTags.get(i);
            int index = getText().toString().indexOf(event, startIndex);
            if (index != -1 && selection > index && selection <= index + event.length()) {
                setSelection(index + event.length());
            }
            startIndex = index + event.length();
        }

        // Read again because the event pass may already have moved the caret.
        selection = getSelectionStart();
        startIndex = 0;
        int sizeResto = restoTags.size();
        for (int i = 0; i < sizeResto; i++) {
            String resto=restoTags.get(i);
            int index = getText().toString().indexOf(resto, startIndex);
            if (index != -1 && selection > index && selection <= index + resto.length()) {
                setSelection(index + resto.length());
            }
            startIndex = index + resto.length();
        }
    }

    /**
     * Returns the live event tag list, which the watcher clears and refills on each non-empty
     * change.
     */
    public ArrayList<String> getTagList() {
        return eventTags;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The flag is raised before the paste runs, so the handler message posted by the paste's
        // text change finds it set.
        if (id == android.R.id.paste) {
            pasting = true;
        }
        return super.onTextContextMenuItem(id);
    }
}
