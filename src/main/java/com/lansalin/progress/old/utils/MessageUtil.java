/*
 * Picks a short display line, either from fixed weighted lists or from the Jinrishici poetry
 * client. Each setString overload draws a number from 0 to 99 and tests it against rising bounds,
 * so a branch's share is the gap between its bound and the one before it. getShici asks the client
 * for a sentence and splits it into two lines. On error it falls back to setString(hour), so the
 * hour must be passed even when the client answers.
 */
package com.lansalin.progress.old.utils;

import android.widget.TextView;

import com.jinrishici.sdk.android.JinrishiciClient;
import com.jinrishici.sdk.android.listener.JinrishiciCallback;
import com.jinrishici.sdk.android.model.JinrishiciRuntimeException;
import com.jinrishici.sdk.android.model.PoetySentence;

import java.util.Random;

public class MessageUtil {
    public static String setString(TextView view) {  //随机毒鸡汤
        String string = "";
        Random str = new Random();
        // The first bound that s falls below wins. For example, s = 35 fails every test up to 6
        // and lands in the s < 40 branch, which covers 34 of the 100 values.
        int s = str.nextInt(100);

        if (s < 1) {
            string = "\n" + "系统默认的生日是你的生日吗？";
        } else if (s < 2) {
            string = "\n" + "今生卖花 来世漂亮";
        } else if (s < 3) {
            string = "你是无意穿堂风" + "\n" + "偏偏引据山洪";
        } else if (s < 4) {
            string = "夜阑卧听风吹雨" + "\n" + "铁马是你 冰河也是你";
        } else if (s < 5) {
            string = "你在桥上看风景" + "\n" + "看风景的人在楼上看你";
        } else if (s < 6) {
            string = "你是无意穿堂风" + "\n 偏偏引据山洪";
        } else if (s < 40) {
            string = "\n" + "相信一切都是最好的安排";
        } else if (s < 50) {
            string = "虽然你我会下落不明" + "\n" + "你知道我曾为你动过情";
        } else if (s < 70) {
            string = "\n" + "日出东方 唯我可爱";
        } else if (s < 85) {
            string = "面对所有的不安与恐慌" + "\n" + "面对自己的期许与梦想";
        } else if (s < 88) {
            string = "生命的意义不在于生命的长度" + "\n" + "而在于生命的深度";
        } else if (s < 90) {
            string = "我相信" + "\n" + "我的未来不是梦";
        } else if (s < 93) {
            string = "如果世上还有什么我不懂的学问" + "\n" + "那就是女孩子们";
        } else {
            string = "友情诚可贵" +"\t" +"爱情价更高" + "\n"+"若为自由故" +"\t" +  "两者皆可抛";
        }
        return string;
    }

    public static String setString(int hour) {  //根据小时返回一句话
        // The tests run in order, so hours at or below 2 (negative values too) end here. Hours 3
        // and 4 take the next branch, hours from 22 up take the third, and 6 to 21 draw from the
        // random table.
        if (hour<=2){
            return "月亮被搅碎了变成星星" + "\n" + "你就藏在满天的星光里";
        }
        else if (hour<=4){
            return "夜深了" + "\n" + "还不睡吗？";
        }
        if (hour > 21) {
            return "明月装饰了你的窗子" + "\n" + "你装饰了别人的梦";
        }else if (hour < 22 && hour > 5 ){
            // Same bound scheme as the TextView overload with its own table: s = 12 fails s < 11
            // and returns the s < 13 line.
            Random str = new Random();
            int s = str.nextInt(100);

            if (s < 1) {
                return "不吃香菜万岁！";
            }else if (s < 2) {
                return "今生卖花 来世漂亮";
            } else if (s < 3) {
                return "你是无意穿堂风" + "\n" + "偏偏引据山洪";
            } else if (s < 5) {
                return "你在桥上看风景" + "\n" + "看风景的人在楼上看你";
            } else if (s < 7) {
                return "能够握紧的就别放了" + "\n" + "能够拥抱的就别拉扯";
            } else if (s < 9) {
                return "人生如逆旅" + "\n" + "我亦是行人";
            } else if (s < 11) {
                return "我在贩卖日落，你像神明一样慷慨的将光撒向我" + "\n" + "从此人间被点亮";
            } else if (s < 13) {
                return "思君如满月" + "\n" + "夜夜减清辉";
            } else if (s <15) {
                return "幸得识卿桃花面" + "\n" + "从此阡陌多暖春";
            } else if (s < 17) {
                return "你是无意穿堂风" + "\n 偏偏引据山洪";
            } else if (s < 40) {
                return "相信一切都是最好的安排";
            } else if (s < 50) {
                return "虽然你我会下落不明" + "\n" + "你知道我曾为你动过情";
            } else if (s < 70) {
                return "日出东方 唯我可爱";
            } else if (s < 85) {
                return "面对所有的不安与恐慌" + "\n" + "面对自己的期许与梦想";
            } else if (s < 88) {
                return "生命的意义不在于生命的长度" + "\n" + "而在于生命的深度";
            } else if (s < 90) {
                return "我相信" + "\n" + "我的未来不是梦";
            } else if (s < 93) {
                return "如果世上还有什么我不懂的学问" + "\n" + "那就是女孩子们";
            } else {
                return "友情诚可贵" + "\t" + "爱情价更高" + "\n" + "若为自由故" + "\t" + "两者皆可抛";
            }
        }else {
            return "你我相遇" + "\n" + "便是缘分";
        }
    }

    /**
     * getShici passes its finished text here on both the success and the error path.
     */
    public interface StringCallBack {
        void get(String string);
    }
    /**
     * Nothing is returned; the text reaches the caller only through callBack.get, called from done
     * or error.
     */
    public static void getShici(int hour,final MessageUtil.StringCallBack callBack) { //获取随机古诗词
        JinrishiciClient client = new JinrishiciClient();
        client.getOneSentenceBackground(new JinrishiciCallback() {
            @Override
            public void done(PoetySentence poetySentence) {
                StringBuilder stringBuilder = new StringBuilder(poetySentence.getData().getContent());
                // The newline goes right after the last full-width comma, so "A，B，C" becomes
                // "A，B，\nC". With no comma, lastIndexOf gives -1 and the newline lands at index 0.
                stringBuilder.insert(poetySentence.getData().getContent().lastIndexOf("，")+1,"\n");
                callBack.get(stringBuilder.toString());
            }

            @Override
            public void error(JinrishiciRuntimeException e) {
                callBack.get(setString(hour));
            }
        });
    }
}
