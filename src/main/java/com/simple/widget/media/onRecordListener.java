package com.simple.widget.media;

import com.youdao.localtransengine.WordScore;

import java.util.ArrayList;

/*************************************************************************
 *录音动作的监听头
 ************************************************************************/
public interface onRecordListener {
	// 音量
	void onVolume(int voice);
	// 录音完成
	void onFinish(String txt,int score,long record_time,ArrayList<WordScore> wsList,String record_path);
	// 录音被取消
	void onCancel(int time);
	
}
