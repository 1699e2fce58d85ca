package smarter.tool.echeck.validater;

/**
 * The flag, not the constant name, is the key used to look up the typed comparison in
 * ValidateCompare.
 */
public enum CompareEnum {
    NOTNULL("NOTNULL"), //不能为空
    NULL("NULL"),//必须为空
    EQUAL("="), //等于
    NOTEQUAL("!="), //不等于
    EMPTY("EMPTY"), //对于字符串，为空字符串
    NOTEMPTY("NOTEMPTY"), //对于字符串，非空字符串
    GREATER(">"),  //大于
    GREATER_EQ(">="), //大于等于
    LESS("<"), //小于
    LESS_EQ("<="),  //小于等于
    MAXL("MAXL"), //对于字符串，长度不超过参数
    MINL("MINL"), //对于字符串，长度不少于参数
    MATCH("MATCH"); //对于字符串，整体匹配正则表达式

    private String flag;

    CompareEnum(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
