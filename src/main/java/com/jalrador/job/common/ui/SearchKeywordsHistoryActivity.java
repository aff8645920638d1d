/*
 * Keyword entry screen with a search history kept in SharedPreferences under a caller-chosen key,
 * so different callers keep separate histories. onCreate loads the history into mHistory once and
 * shows it through an adapter over that same list. The keyboard search action, the search button
 * and a tap on a history row all go through onSearch. onSearch trims the word, rewrites the stored
 * history with it first, and returns it to the caller.
 */
package com.jalrador.job.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词输入与搜索历史。
 * extras：searchkeywordhistory_prefencekey 历史保存用的 key，mutikeywords 当前关键词。
 * 搜索或点历史后返回 RESULT_OK，extra "mSearchWord" 为关键词。
 */
public class SearchKeywordsHistoryActivity extends BaseActivity {
	private static final String TAG = "SearchKeywordsHistoryActivity";

	public static final String EXTRA_PREF_KEY = "searchkeywordhistory_prefencekey";
	public static final String EXTRA_KEYWORDS = "mutikeywords";
	public static final String RESULT_SEARCH_WORD = "mSearchWord";

	private static final String PREF_FILE = "search_keywords_history";
	private static final String DEFAULT_PREF_KEY = "keywordshistory_default";
	/**
	 * Caps both the number of entries loaded and the number saved.
	 */
	private static final int MAX_HISTORY = 10;

	private EditText mKeywordEdit;
	private ListView mHistoryList;
	private String mPrefKey;
	private List<String> mHistory = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG, "==onCreate==");
		setTagStr(TAG);
		setContentView(R.layout.activity_search_keywords_history);
		setTitle(R.string.search_positions);

		Intent intent = getIntent();
		mPrefKey = intent.getStringExtra(EXTRA_PREF_KEY);
		// A missing or empty key falls back to the default history shared by such callers.
		if (mPrefKey == null || mPrefKey.length() == 0) {
			mPrefKey = DEFAULT_PREF_KEY;
		}
		String keywords = intent.getStringExtra(EXTRA_KEYWORDS);

		mKeywordEdit = (EditText) findViewById(R.id.search_keywords_history_edit);
		if (keywords != null) {
			mKeywordEdit.setText(keywords);
			// The caret goes after the prefilled text, so typing continues it.
			mKeywordEdit.setSelection(keywords.length());
		}
		mKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch(mKeywordEdit.getText().toString());
					return true;
				}
				// Other editor actions return false, leaving them to the default handling.
				return false;
			}
		});
		findViewById(R.id.search_keywords_history_search_butt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearch(mKeywordEdit.getText().toString());
			}
		});

		mHistoryList = (ListView) findViewById(R.id.search_keywords_history_list);
		mHistoryList.setEmptyView(findViewById(R.id.search_keywords_history_empty));
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside mHistory are ignored.
				if (position >= 0 && position < mHistory.size()) {
					onSearch(mHistory.get(position));
				}
			}
		});
		loadHistory();
		// The adapter wraps mHistory itself, so it must be created after loadHistory has filled
		// the list.
		mHistoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mHistory));
	}

	// 非空则存入历史并返回结果，空则提示
	private void onSearch(String keyword) {
		RCaaaLog.d(TAG, "==onSearch== %s", keyword);
		// Only outer whitespace is removed: "  java " is saved and returned as "java". A null or
		// blank entry shows a toast and keeps the screen open.
		keyword = keyword == null ? "" : keyword.trim();
		if (keyword.length() == 0) {
			RCaaaUtils.showCommonToast(R.string.input_null_pls_again, Toast.LENGTH_SHORT, false);
			return;
		}
		saveHistory(keyword);
		Intent data = new Intent();
		data.putExtra(RESULT_SEARCH_WORD, keyword);
		setResult(RESULT_OK, data);
		finish();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	// 历史以 JSON 数组字符串保存，最近的在前
	private void loadHistory() {
		RCaaaLog.d(TAG, "==loadHistory==");
		mHistory.clear();
		// No saved value for this key leaves the history empty.
		String json = getPrefs().getString(mPrefKey, null);
		if (json == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			// Empty strings and duplicates are skipped, and reading stops at MAX_HISTORY entries,
			// so a longer stored array is cut on load.
			for (int i = 0; i < array.length() && mHistory.size() < MAX_HISTORY; i++) {
				String word = array.optString(i, "");
				if (word.length() > 0 && !mHistory.contains(word)) {
					mHistory.add(word);
				}
			}
		} catch (JSONException e) {
			// The parse fails before any entry is added, so bad JSON leaves the history empty.
			RCaaaLog.e(TAG, "bad history: %s", e);
		}
	}

	private void saveHistory(String keyword) {
		RCaaaLog.d(TAG, "==saveHistory==");
		// 新关键词放最前，去重，最多 MAX_HISTORY 条（不改动列表正在显示的数据）
		JSONArray array = new JSONArray();
		// Example: history [a, b, c] and keyword b gives [b, a, c]. With 10 entries and a new
		// keyword, the last, oldest entry is dropped.
		array.put(keyword);
		for (String word : mHistory) {
			// The check runs before each add, so the array never exceeds MAX_HISTORY.
			if (array.length() >= MAX_HISTORY) {
				break;
			}
			if (!word.equals(keyword)) {
				array.put(word);
			}
		}
		// commit writes synchronously, so the history is stored before onSearch finishes the
		// screen.
		getPrefs().edit().putString(mPrefKey, array.toString()).commit();
	}
}
