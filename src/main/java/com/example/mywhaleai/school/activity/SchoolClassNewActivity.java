/*
 * Entry screen for the school section. On creation it speaks the homessss string through TtsUtil
 * under the "homeschool" key, and its go_class button stops any speech still playing before
 * opening SchoolListActivity. onGoTest opens FlowSchollActivity with a fixed id "25" and a fixed
 * title. Speech is stopped again in onDestroy.
 */
package com.example.mywhaleai.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.speech.TtsUtil;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

public class SchoolClassNewActivity extends BaseActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        TtsUtil.speak("homeschool",getResources().getString(R.string.homessss));
        findViewById(R.id.go_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is stopped only when TtsUtil reports it is not paused, so the greeting
                // does not keep playing over the list screen.
                if (TtsUtil.isNotPaused()) {
                    TtsUtil.stop();
                }
                Intent intent=new Intent(SchoolClassNewActivity.this, SchoolListActivity.class);
                startActivity(intent);
            }
        });
    }


    public void onGoTest(View v) {
        Intent intent = new Intent(this, FlowSchollActivity.class);
        intent.putExtra("id", "25");
        intent.putExtra("name", "礼貌你，我，他");
        startActivity(intent);
    }

    @Override
    public void onPause() {

        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        TtsUtil.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_class_new;
    }
}
