/*
 * Shows a read-only preview of the signed-in user's resume. Creating the screen starts two
 * separate POST requests, one for personal details and one for work history. The details response
 * is parsed with Gson and passed to initData, which fills the basic-info block, a tag strip built
 * from user and system labels, and the translation-skills block. The work-history response
 * replaces the list behind the work-experience adapter. Both requests share one loading dialog,
 * and a session-expired status on the details request clears the stored token and returns the user
 * to login.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout_Show;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.TagAdapter_New;
import com.dorraria.nashayiyuan.adapter.WorkExperienceAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.bean.MyResumeBean;
import com.dorraria.nashayiyuan.bean.WorkExperienceBean;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.dorraria.nashayiyuan.utils.DateStyle;
import com.dorraria.nashayiyuan.utils.DateUtil;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;
import com.dorraria.nashayiyuan.view.MyListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 个人简历预览
 */
public class MyResumePreviewActivity extends BaseActivity
{

	/**
	 * Holds the most recent personal-details result; it is set only in initData.
	 */
	private MyResumeBean.Result mresult;// 个人信息Bean
	private FlowTagLayout_Show flow_tag;
	/**
	 * Tag texts shown in flow_tag, rebuilt on each initData call: user labels first, then system
	 * labels.
	 */
	private ArrayList<String> selectServiceList = new ArrayList<String>();
	private TextView tv_basicleft, tv_basicright;
	private RelativeLayout rl_jiben, rl_fanyi, rl_service, rl_work;
	private LinearLayout ll_jiben, ll_fanyi, ll_service, ll_work;
	private MyListView mylist;
	private WorkExperienceAdapter adapter;
	/**
	 * The list the adapter is created with; a successful work-history response replaces it with
	 * the list from the response.
	 */
	private ArrayList<WorkExperienceBean.Datas> workexperience = new ArrayList<WorkExperienceBean.Datas>();
	private TextView tv_work, tv_setvice;
	private TextView tv_fanyi, tv_resume;
	private TextView tv_fanyileft, tv_fanyiright;
	private DataLoadingDialog progressDialog;

	/**
	 * Overrides the base activity's view-click hook so that control closes this screen.
	 */
	@Override
	public void finish(View v)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_myresume_preview);
		actionBar();
		// This title is also the page name passed to onPageStart and onPageEnd, so both analytics
		// calls read the same value.
		mTextView.setText("简历预览");
		// TalkingData
		TCAgent.onPageStart(this, mTextView.getText().toString());
		initView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// TalkingData
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}

	public void initView()
	{
		progressDialog = new DataLoadingDialog(this);
		rl_jiben = (RelativeLayout) findViewById(R.id.rl_jiben);
		rl_fanyi = (RelativeLayout) findViewById(R.id.rl_fanyi);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		rl_work = (RelativeLayout) findViewById(R.id.rl_work);

		ll_jiben = (LinearLayout) findViewById(R.id.ll_jiben);
		ll_fanyi = (LinearLayout) findViewById(R.id.ll_fanyi);
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_work = (LinearLayout) findViewById(R.id.ll_work);
		flow_tag = (FlowTagLayout_Show) findViewById(R.id.flow_tag);

		tv_basicleft = (TextView) findViewById(R.id.tv_basicleft);
		tv_basicright = (TextView) findViewById(R.id.tv_basicright);

		tv_fanyileft = (TextView) findViewById(R.id.tv_fanyileft);
		tv_fanyiright = (TextView) findViewById(R.id.tv_fanyiright);

		// The adapter gets the empty list and the flag "1". The list view is wired before the
		// requests start so that a later notifyDataSetChanged has a view to refresh.
		adapter = new WorkExperienceAdapter(this, workexperience, "1");
		mylist = (MyListView) findViewById(R.id.mylist);
		mylist.setAdapter(adapter);

		// Both requests start together and show the same progressDialog; only the personal-details
		// callbacks dismiss it.
		getMine();
		getWorkExperience();

	}

	/**
	 * 获取个人简历信息
	 */
	private void getMine()
	{
		// Without a network the method shows a toast and returns without starting a request or the
		// dialog, so the blocks stay empty.
		if (!BaseApplication.getInstance().isNetworkAvailable(this))
		{
			ToastUtil.showShort(R.string.no_network_title);
		}
		else
		{
			progressDialog.show();
			RequestParams params = new RequestParams();
			HttpUtil.post("http://api.resume-app.example/R2houtai/resume/getPersonalResume", params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));
					progressDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					// The dialog is dismissed before any branch runs, so it closes whatever the
					// body holds.
					progressDialog.dismiss();
					if (statusCode == 200)
					{
						Gson gson = new Gson();
						// The raw body is searched for the substring "200" before parsing; the
						// parsed status is then compared exactly before any data is used.
						if (responseString.contains("200"))// 判断接口返回真假
						{
							MyResumeBean bean = gson.fromJson(responseString, MyResumeBean.class);

							// initData runs only when the parsed status is "200" and a result
							// object is present.
							if ("200".equals(bean.getStatus()) && bean != null && bean.getData().getResult() != null)
							{
								initData(bean.getData().getResult());
							}
						}
						else if (responseString.contains("801"))
						{
							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyResumePreviewActivity.this, SweetAlertDialog.ERROR_TYPE);
							sweetAlertDialog.setTitleText("提示");
							sweetAlertDialog.setContentText(getResources().getString(R.string.token_lose));
							sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
							{
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog)
								{
									sweetAlertDialog.dismiss();
									// isFirstLogin and the token are cleared and committed
									// synchronously before navigation, so the login screen starts
									// with no stored session.
									BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
									BaseApplication.getInstance().getSp().edit().putString("token", "").commit();

									AppManager.getAppManager().finishMainActivity();
									// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
									// existing LoginActivity in the task.
									CommonUtil.startActivity(MyResumePreviewActivity.this, LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}
							});
							sweetAlertDialog.show();
						}
						else
						// 状态错误提示
						{
							// Any other body is read as a BaseResult, and its msg is shown as a
							// toast.
							BaseResult result = gson.fromJson(responseString, BaseResult.class);
							ToastUtil.showShort(result.msg);

						}
					}
				}

			});

		}
	}

	/**
	 * Each block is two columns: the left TextView holds fixed labels and the right holds values,
	 * with rows separated by "\n\n" so they line up. Reordering a label means reordering its value
	 * to match.
	 */
	public void initData(MyResumeBean.Result result)
	{
		mresult = result;
		tv_basicleft.setText("姓      名:\n\n性      别:\n\n出生日期:\n\n所在城市:\n\n自我描述:");
		if (result.getUserInfo() != null)
		{
			// The birth-date string is parsed as YYYY_MM_DD and turned into an age by DateUtil.
			// The self-description row is filled only when getUserInfo is non-null.
			tv_basicright.setText(result.getUsername() + "\n\n" + result.getSex() + "\n\n" + DateUtil.getAge(DateUtil.StringToDate((result.getAge()), DateStyle.YYYY_MM_DD)) + "\n\n" + result.getCountry() + "\n\n" + result.getUserInfo());
		}
		else
		{
			tv_basicright.setText(result.getUsername() + "\n\n" + result.getSex() + "\n\n" + DateUtil.getAge(DateUtil.StringToDate((result.getAge()), DateStyle.YYYY_MM_DD)) + "\n\n" + result.getCountry() + "\n\n");

		}

		// The list is cleared so repeated calls do not pile up tags.
		if (selectServiceList != null && selectServiceList.size() > 0)
		{
			selectServiceList.clear();
		}
		if (result.getLabelUser() != null && !result.getLabelUser().equals(""))
		{
			// Comma-separated labels become separate tags, so "A,B" gives two tags. String.split
			// drops trailing empty parts, so "A,B," also gives two tags, while ",A" gives an empty
			// first tag.
			if (result.getLabelUser().contains(","))
			{
				String split[] = result.getLabelUser().split(",");
				for (int i = 0; i < split.length; i++)
				{
					selectServiceList.add(split[i]);
				}
			}
			else
			{
				selectServiceList.add(result.getLabelUser());
			}
		}

		// System labels are added after user labels and split the same way; a label present in
		// both lists appears twice.
		if (result.getLabelSystem() != null && !result.getLabelSystem().equals(""))
		{
			if (result.getLabelSystem().contains(","))
			{
				String split[] = result.getLabelSystem().split(",");
				for (int i = 0; i < split.length; i++)
				{
					selectServiceList.add(split[i]);
				}
			}
			else
			{
				selectServiceList.add(result.getLabelSystem());
			}
		}
		// A new adapter is set each time, and the tags are added after setAdapter. When there are
		// no tags, flow_tag keeps whatever adapter it already had.
		if (selectServiceList != null && selectServiceList.size() > 0)
		{
			TagAdapter_New<String> tagAdapter = new TagAdapter_New<String>(this);
			flow_tag.setAdapter(tagAdapter);
			tagAdapter.onlyAddAll(selectServiceList);
		}

		tv_fanyileft.setText("擅长语种:\n\n学      历:\n\n翻译经验:\n\n海外经验:\n\n相关证书:");
		// The certificates field uses "#" as a separator. For example, "X#Y" shows X and Y on
		// separate rows, and other part counts are joined with the same row gap.
		if (result.getUsertechnical() != null && result.getUsertechnical().contains("#"))
		{
			String technicalParts[] = result.getUsertechnical().split("#");
			if (technicalParts.length == 2)
			{
				// Work years get the suffix 年 unless the value is null or "无", so "3" shows as 3年
				// and "无" shows as is.
				tv_fanyiright.setText(result.getLanguage() + "\n\n" + result.getEducation1() + "\n\n" + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年\n\n" : result.getWorkyears() + "\n\n") + result.getOthercountry() + "\n\n" + technicalParts[0] + "\n\n" + technicalParts[1]);
			}
			else
			{
				tv_fanyiright.setText(result.getLanguage() + "\n\n" + result.getEducation1() + "\n\n" + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年\n\n" : result.getWorkyears() + "\n\n") + result.getOthercountry() + "\n\n" + TextUtils.join("\n\n", technicalParts));
			}

		}
		else
		{
			// With no "#", the certificate value is shown whole, or as an empty row when it is
			// null.
			tv_fanyiright.setText(result.getLanguage() + "\n\n" + result.getEducation1() + "\n\n" + (result.getWorkyears() != null && !"无".equals(result.getWorkyears()) ? result.getWorkyears() + "年\n\n" : result.getWorkyears() + "\n\n") + result.getOthercountry() + "\n\n" + (result.getUsertechnical() != null ? result.getUsertechnical() : ""));

		}

	}

	/**
	 * 获取工作经历
	 */
	private void getWorkExperience()
	{
		if (!BaseApplication.getInstance().isNetworkAvailable(this))
		{
			ToastUtil.showShort(R.string.no_network_title);
		}
		else
		{
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("n", 1);
			params.put("s", 5);

			HttpUtil.post("http://api.resume-app.example/R2houtai/resume/getResumeWorks", params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					// A failed request only shows a toast, and the list keeps its current entries.
					ToastUtil.showShort(getResources().getString(R.string.title_request_server_fail));

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					if (statusCode == 200)
					{
						Gson gson = new Gson();
						// The body is parsed as a BaseResult first so that its msg is available
						// for the error toast in the else branch.
						BaseResult workbaseresult = gson.fromJson(responseString, BaseResult.class);
						if (responseString.contains("200")) // 判断接口
															// 返回真假
						{
							// The body is parsed a second time as WorkExperienceBean only when the
							// parsed status is exactly "200".
							if ("200".equals(workbaseresult.status))
							{
								WorkExperienceBean baseresult = gson.fromJson(
										responseString, WorkExperienceBean.class);
								// The list must be non-empty; an empty result leaves the previous
								// entries on screen.
								if (baseresult != null
										&& baseresult.getData().getResult() != null
										&& baseresult.getData().getResult().getDatas() != null
										&& baseresult.getData().getResult().getDatas().size() > 0)
								{
									// Gson builds List fields as ArrayList by default, which this
									// cast relies on.
									workexperience = (ArrayList<WorkExperienceBean.Datas>) baseresult
											.getData().getResult().getDatas();// 请求成功后给Adapter赋值
									// The new list is handed to the adapter before the refresh,
									// because the adapter still holds the list it was created
									// with.
									adapter.setData(workexperience);
									adapter.notifyDataSetChanged();
								}
							}
						}
						else
						// 状态错误提示
						{
							ToastUtil.showShort(workbaseresult.msg);
						}
					}
				}

			});
		}
	}
}
