/*
 * Shows the confirmation after a phone number is bound to an account. newInstance stores the
 * number in the fragment arguments, and initView reads it back into phone. The message is built as
 * HTML with the number in orange between grey text, and sgameTag picks between two wordings. Both
 * the back button and the finish button close the hosting activity.
 */
package com.norlaza.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;

public class GAbindresultFragment extends BaseFragment{
	
	
	private String phone;
	/**
	 * phone is kept in the fragment arguments, so a fragment restored by the system shows it too.
	 */
	public static GAbindresultFragment newInstance(String phone){
		GAbindresultFragment instance = new GAbindresultFragment();
		Bundle args = new Bundle();
		args.putString("phone", phone);
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		GALog.print("come in GAbindresultFragment");
	   View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_bindresult"), container, false);
	   return view;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		NorlaZaMainActivity.showActivity();
		 backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		 title.setText("账号登录");
		 // getArguments() is null unless the fragment was created through newInstance, so direct
		 // construction fails here.
		 phone = getArguments().getString("phone");
		 TextView textView = view.findViewById(res.id("mytextView"));
		 String str;
		 if (sgameTag) {
			// The orange font tag opened before the number is closed by the suffix appended below,
			// so both branches share one ending.
			str = "<font color='#6c6c6c'>您已成功“绑定手机号” 并升级为平台账号，以后请您使用</font><font color='#EB6100'>"+phone;
		} else {
			str = "<font color='#6c6c6c'>您已成功“绑定手机号” 并升级为china平台账号，以后请您使用</font><font color='#EB6100'>"+phone;
		}
		 
		 str= str + "</font><font color='#6c6c6c'>登陆游戏。</font>";
		 textView.setTextSize(18);
		 // Html.fromHtml turns the font tags into coloured text spans for the TextView.
		 textView.setText(Html.fromHtml(str));
		
		 Button finishBtn = view.findViewById(res.id("regbutton"));
		 finishBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getActivity().finish();
			}
		});
	}
}
