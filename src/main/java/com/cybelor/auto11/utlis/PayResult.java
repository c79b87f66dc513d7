/*
 * Parses a semicolon-separated payment result such as resultStatus={9000};memo={...};result={...}
 * into three public fields. Each piece is matched by its key prefix, and getValue keeps the text
 * between "key={" and the piece's last closing brace. A key that is absent or has no braces leaves
 * its field null.
 */
package com.cybelor.auto11.utlis;

/**
 * 支付宝支付结果，解析PayTask.pay返回的文本：resultStatus={9000};memo={...};result={...}。
 * resultStatus：9000成功，8000处理中，其他为失败或取消。
 */
public class PayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus" also starts with
            // "result".
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
    }

    /**
     * key={value} 中花括号里的内容
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Taking the last brace keeps any braces inside the value; end < start + prefix length
        // rejects a piece with no closing brace after the prefix.
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }
}
