package com.android.inputmethod.latin.userdictionary;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * The personal dictionary: the words of the system's user dictionary, a field to add one (for
 * every language), and a tap on a word to change or delete it. A blank word is not taken.
 */
public class UserDictionarySettings extends Fragment {
    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_dictionary, container, false);
        // The adapter starts with no cursor; showWords gives it one, and gives a new one after
        // every change, since flag 0 makes it watch nothing.
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{UserDictionary.Words.WORD}, new int[]{android.R.id.text1}, 0);
        ListView list = (ListView) view.findViewById(R.id.user_dictionary_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Column 1 is WORD only because showWords asks for _ID then WORD, so that order
                // must stay. The id is the row's _ID.
                editWord(id, ((Cursor) adapter.getItem(position)).getString(1));
            }
        });
        final EditText word = (EditText) view.findViewById(R.id.user_dictionary_word);
        view.findViewById(R.id.user_dictionary_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = word.getText().toString().trim();
                // A blank or all-space entry is dropped silently and the field is left as typed.
                if (!TextUtils.isEmpty(text)) {
                    // A null locale adds the word for every language. Every word gets frequency
                    // 250 and no shortcut.
                    UserDictionary.Words.addWord(getContext(), text, 250, null, null);
                    word.setText(null);
                    showWords();
                }
            }
        });
        getActivity().setTitle(R.string.user_dict_settings_title);
        showWords();
        return view;
    }

    @Override
    public void onDestroy() {
        // changeCursor closes the old cursor, so the last query is released before the fragment
        // goes.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /** A tapped word's dialog: Save takes the changed word unless it is blank, Delete removes it. */
    private void editWord(long id, String current) {
        // Both buttons match the row by its _ID, so an edited word keeps its row and other
        // columns.
        final String[] selectionArgs = {String.valueOf(id)};
        final EditText field = new EditText(getContext());
        field.setText(current);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.user_dict_edit)
                .setView(field)
                .setPositiveButton(R.string.user_dict_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = field.getText().toString().trim();
                        // A blank edit leaves the word as it was; deleting is the only way to
                        // remove it.
                        if (!TextUtils.isEmpty(text)) {
                            ContentValues values = new ContentValues();
                            values.put(UserDictionary.Words.WORD, text);
                            getContext().getContentResolver().update(UserDictionary.Words.CONTENT_URI, values,
                                    UserDictionary.Words._ID + "=?", selectionArgs);
                            showWords();
                        }
                    }
                })
                .setNeutralButton(R.string.user_dict_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().getContentResolver().delete(UserDictionary.Words.CONTENT_URI,
                                UserDictionary.Words._ID + "=?", selectionArgs);
                        showWords();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showWords() {
        // Sorted by word. The projection order is what onItemClick relies on, and changeCursor
        // closes the previous cursor.
        adapter.changeCursor(getContext().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[]{UserDictionary.Words._ID, UserDictionary.Words.WORD}, null, null, UserDictionary.Words.WORD));
    }
}
