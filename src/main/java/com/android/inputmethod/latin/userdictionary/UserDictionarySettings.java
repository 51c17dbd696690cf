package com.android.inputmethod.latin.userdictionary;

import android.os.Bundle;
import android.provider.UserDictionary;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.nordara.keyboard.theme.fcbarcelona.R;

/**
 * The personal dictionary: the words of the system's user dictionary, and a field to add one
 * (for every language).
 */
public class UserDictionarySettings extends Fragment {
    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_dictionary, container, false);
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{UserDictionary.Words.WORD}, new int[]{android.R.id.text1}, 0);
        ((ListView) view.findViewById(R.id.user_dictionary_list)).setAdapter(adapter);
        final EditText word = (EditText) view.findViewById(R.id.user_dictionary_word);
        view.findViewById(R.id.user_dictionary_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(word.getText())) {
                    UserDictionary.Words.addWord(getContext(), word.getText().toString().trim(), 250, null, null);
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
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private void showWords() {
        adapter.changeCursor(getContext().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[]{UserDictionary.Words._ID, UserDictionary.Words.WORD}, null, null, UserDictionary.Words.WORD));
    }
}
