/*
 * Lets the user edit one line of text and sends it back to the caller. The optional title and data
 * extras of the Intent set the header and the starting text. Save returns the edited text as the
 * data extra with RESULT_OK, while Back only finishes, which leaves the default canceled result.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;

public class EditActivity extends BaseActivity {
    private EditText editText;
    private ImageView mBack;
    private TextView mSaveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.em_activity_edit);
        
        mBack = (ImageView) findViewById(R.id.header_back);
        mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
        });
        mSaveBtn = (TextView)findViewById(R.id.type_save_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// editText is read at click time, so assigning it later in onCreate, after
					// this listener is set, still works.
					setResult(RESULT_OK,new Intent().putExtra("data", editText.getText().toString()));
					finish();
			}
        	
        });
        
        editText = (EditText) findViewById(R.id.edittext);
        
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		if (title != null) {
		    ((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		
		
        if (data != null) {
      
        	// Splitting on single spaces lets the last token be tested as a trailing time.
        	String _strlist[] = data.split(" ");
        	
        	if(_strlist.length > 1)
        	{
        		// 末尾形如 "HH:mm" 的时间部分不放入编辑框
        		String  _yellowstr = _strlist[_strlist.length - 1];
                
        		// Example: "Tom Lee 12:30" splits into three tokens whose last one has 5
        		// characters and a colon, so the box gets "Tom Lee " with its trailing space.
        		// lastIndexOf cuts at the final occurrence. "Tom 12345" is kept whole because its
        		// last token has no colon.
        		if(_strlist.length > 1 && _yellowstr.length() == 5 && _yellowstr.contains(":"))
        		{
        			String nickname[] = { data.substring(0, data.lastIndexOf(_yellowstr)) };
        			editText.setText(nickname[0]);
        		}
        		else {
					
        			editText.setText(data);
				}

        	}
        	else {
				
        		// A single token such as "12:30" is shown whole, because only text with more than
        		// one token is stripped.
        		editText.setText(data);
			}
        }
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.length());
    }
    
}
