/*
 * Shows a searchable city list grouped under pinned letter headers and saves the tapped city as
 * the user's district. initView binds the views and the side bar. initData then builds the empty
 * lists and the adapter before filling cityList, either from the CityUtil cache or from a province
 * download. loadData turns cityList into sorted SortModel rows in list, then into strings, the
 * adapter's list with a header row before each group. The side bar, the search box and item clicks
 * all index into strings, and a click posts the choice to the user-info endpoint, finishing with
 * result 200 on success.
 */
package com.brameria.hnmedical.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.CityAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.CityUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ClearEditText;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.brameria.hnmedical.widget.pinnedsection.CharacterParser;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.PinyinComparator;
import com.brameria.hnmedical.widget.pinnedsection.SideBar;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市页面
 */
public class CityActivity extends BaseActivity implements TextWatcher,Actionbar.ActionbarOnClickListener,AdapterView.OnItemClickListener
{
	private Actionbar actionbar;
	private PinnedSectionListView listView;
	private TextView tvDialog;
	private SideBar sideBar;

	private ClearEditText editText;
	private RelativeLayout relativeLayout;
	/**
	 * 存放汉字城市转换成拼音的类
	 */
	private CharacterParser parser;
	/**
	 * strings backs the adapter and holds header rows plus cities, while list holds only city rows
	 * sorted by comparator; both are created in initListView.
	 */
	private List<SortModel> strings;
	private List<SortModel> list;
	private CityAdapter adapter;
	private PinyinComparator comparator;

	/** 修改城市接口请求参数 */
	private RequestParams params;
	private RequestParams cParams;
	private RequestAlterBasicsBean basicsBean;

	private LinearLayout editLayout;

	/**
	 * 存放所有的城市
	 */
	private List<String> cityList;

	private WaitProgressDialog dialog;

	/**
	 * Side bar entries; touching the first one yields '*' as s.charAt(0), the same first character
	 * as the '*热门城市' sort letters that loadData gives hot-city rows.
	 */
	private static String[] letters = new String[]{"*热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private static String[] provinces=new String[]{
			"%北京","*上海","*杭州","*济南","辽宁","吉林","黑龙江","河北","山西","陕西","甘肃","青海","山东","安徽","江苏","浙江","河南","湖北","湖南","江西","台湾","福建","云南","海南","四川","贵州","广东","内蒙古","新疆","广西","西藏","宁夏"," 北京","上海","天津","重庆","香港","澳门"
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_city;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (PinnedSectionListView) findViewById(R.id.listView);
		tvDialog = (TextView) findViewById(R.id.tv_dialog);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout);
		editText = (ClearEditText) findViewById(R.id.edit);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);

		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		dialog = new WaitProgressDialog(this, "加载中...");
		initSideBar();
	}

	@Override
	protected void initData() {
		// initListView must run first because it creates cityList, list, strings and the adapter
		// that initCityData and loadData write to.
		initListView();
		initCityData();
	}

	private void initCityData() {
		// A non-empty cache skips the network; an empty one triggers getAllCity, which calls
		// loadData itself once a good response arrives.
		if (CityUtil.getCityList().isEmpty()){
			getAllCity();
		}else{
			cityList.addAll(CityUtil.getCityList());
			loadData();
		}
	}

	private void getAllCity() {
		// Without a connection the list simply stays empty and no progress dialog is shown.
		if (!NetUtils.isConnected(this)){
			ToastUtil.show("当前无网络连接");
			return;
		}
		dialog.show();
		HttpUtil.post(HttpDomain.IP + "/app/aboutUs/getProvince.do",cParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// Dismissed before parsing, so a JSONException or a non-zero errCode does not
					// leave the dialog open.
					CityActivity.this.dialog.dismiss();
					// Only errCode 0 fills the list; any other code leaves it empty with no
					// message to the user.
					if (new JSONObject(new String(bytes)).optInt("errCode") == 0) {
						JSONArray jsonArray = new JSONObject(new String(bytes)).optJSONArray("provinceList");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.optJSONObject(j);
							// Each province's "citys" array contributes its "cityName" values,
							// flattened into one list with no grouping by province.
							JSONArray elements = object.optJSONArray("citys");
							for (int k = 0; k < elements.length(); k++) {
								cityList.add(elements.optJSONObject(k).optString("cityName"));
							}
						}
						// These four carry a '*' prefix; onItemClick strips the first character of
						// such names before sending them.
						cityList.add("*上海市");
						cityList.add("*北京市");
						cityList.add("*杭州市");
						cityList.add("*天津市");
					loadData();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				LogUtil.e("请求失败");
				CityActivity.this.dialog.dismiss();
			}
		});
	}

	private View getHeadView(){
		View view = LayoutInflater.from(this).inflate(R.layout.city_head_view,null);
		editText = (ClearEditText) view.findViewById(R.id.edit);
		editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
		return view;
	}

	private void initSideBar(){
		sideBar.setB(letters);
		sideBar.setFlag(true);
	}

	private void initListView(){
		list = new ArrayList<SortModel>();
		strings = new ArrayList<SortModel>();
		cityList = new ArrayList<String>();
		parser = new CharacterParser();
		comparator = new PinyinComparator();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		sideBar.setTextView(tvDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				Log.e("TAG","字母："+s+",position:"+position);
				// -1 means no row exists for that letter, so the list stays where it is.
				if (position != -1){
					listView.setSelection(position);
				}
			}
		});
		adapter = new CityAdapter(this, strings);
		listView.setAdapter(adapter);
	}

	private void loadData(){
		for (int i=0;i<cityList.size();i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(cityList.get(i));
			//汉字转换成拼音
			String pinyin = parser.getSelling(cityList.get(i));
			// Only the first character of the converted text picks the group: A–Z become that
			// letter's section, '%' the GPS section, and any other character the hot-city section.
			String sortString = pinyin.substring(0,1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			}else if (sortString.equals("%")){
				sortModel.setSortLetters("%GPS定位城市");
			}else {
				sortModel.setSortLetters("*热门城市");
			}
			list.add(sortModel);
		}
		//根据a-z进行排序源数据
		Collections.sort(list, comparator);

		// flag makes the first pass emit a header and the first city; after that a header, named
		// "1" with the group's sort letter, is inserted only where neighbours differ, just before
		// city i+1. Example: sorted A1, A2, B1 gives header A, A1, A2, header B, B1.
		boolean flag = true;
		for (int i = 0; i < list.size()-1; i++) {
			if (flag) {
				SortModel sortModel = new SortModel();
				sortModel.setSortLetters(list.get(i).getSortLetters());
				sortModel.setName("1");
				strings.add(sortModel);
				strings.add(list.get(i));
				flag = false;
			}
			if (!list.get(i).getSortLetters().equals(list.get(i + 1).getSortLetters())) {
				SortModel sortModel = new SortModel();
				sortModel.setSortLetters(list.get(i + 1).getSortLetters());
				sortModel.setName("1");
				strings.add(sortModel);
			}
			strings.add(list.get(i + 1));
		}
		// The adapter already holds the strings list, so a notify is enough to show the new rows.
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		editText.addTextChangedListener(this);
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		basicsBean = new RequestAlterBasicsBean();
		// params carries auth and the user id for modifyUserInfo; cParams carries only auth for
		// the getProvince request.
		basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
		params.put("auth", new Gson().toJson(new Auth()));
		cParams = new RequestParams();
		cParams.put("auth",new Gson().toJson(new Auth()));
	}


	private void alterCity(String string){
		// The same params object is reused, so each call overwrites "info" with the newly chosen
		// district.
		basicsBean.setDistrict(string);
		params.put("info", new Gson().toJson(basicsBean));
		HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					int code = new JSONObject(new String(bytes)).optInt("errCode");
					// 0 sets result 200 and closes the page, -100 goes to reLogin, and any other
					// code shows the server's msg text.
					if (0 == code){
						CityActivity.this.setResult(200);
						CityActivity.this.finish();
					}else if (-100 == code){
						reLogin(true,1);
					}else {
						ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		//获取点击的城市，去掉标记前缀
		LogUtil.e("position->"+i);
		String city = strings.get(i).getName();
		// A marker anywhere in the name makes it drop its first character, e.g. '*上海市' becomes
		// '上海市'; unmarked names are sent unchanged.
		if (city.contains("%")||city.contains("*")){
			city = city.substring(1,city.length());
		}
		alterCity(city);
	}


	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Clearing the box scrolls back to the top row.
		if (!TextUtils.isEmpty(editable.toString())) {
			for (int i=0;i<strings.size();i++) {
				// With one character, jump to the first row whose sort letter equals it ignoring
				// case; since each header precedes its cities, that is normally the header row.
				if (editable.toString().length() == 1) {
					if (editable.toString().toUpperCase().equals(strings.get(i).getSortLetters().toUpperCase())){
						listView.setSelection(i);
						break;
					}
				}else{
					String pinyin;
					// Markers are stripped before conversion so the comparison uses only the
					// city's own text.
					if (strings.get(i).getName().charAt(0) == '*' || strings.get(i).getName().charAt(0) == '%'){
						pinyin = parser.getSelling(strings.get(i).getName().substring(1,strings.get(i).getName().length()));
					}else{
						pinyin = parser.getSelling(strings.get(i).getName());
					}
					String parTmp = parser.getSelling(editable.toString());
					// A match at row i selects i-1, one row above, so the first city of a group
					// shows under its header. The containment test also catches partial input, so
					// the first row whose converted name contains the converted input wins.
					if (pinyin.equals(parTmp)){
						listView.setSelection(i-1);
						break;
					}
					if (pinyin.contains(parTmp)){
						listView.setSelection(i-1);
						break;
					}
				}
			}
		}else {
			listView.setSelection(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
