/*
 * Formats a sentence-reading assessment result as text. The constructor tags the category, and
 * toString picks a Chinese or English layout by language.
 */
package com.youdao.localtransengine;

public class ReadSentenceResult extends Result {

    public ReadSentenceResult() {
        category = "read_sentence";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only the exact value "cn" picks the Chinese layout, which adds reading duration. Any
        // other value, including null, gets the English layout without duration.
        if ("cn".equals(language)) {
            sb.append("[总体结果]\n");
            sb.append("评测内容：" + content + "\n");
            sb.append("朗读时长：" + time_len + "\n");
            sb.append("总分：" + total_score + "\n\n");

            sb.append("[朗读详情]");
            sb.append(ResultFormatUtil.formatDetails_CN(sentences));
        } else {
            // A rejected reading puts its notice and except_info ahead of the overall block.
            if (is_rejected) {
                sb.append("检测到乱读，");
                sb.append("except_info:" + except_info + "\n\n");
            }
            sb.append("[总体结果]\n");
            sb.append("评测内容：" + content + "\n");
            sb.append("总分：" + total_score + "\n\n");

            sb.append("[朗读详情]");
            sb.append(ResultFormatUtil.formatDetails_EN(sentences));
        }
        return sb.toString();
    }
}
