/*
 * Evaluates one check between a source value and a target value for an operator from CompareEnum.
 * compare handles null sources and NOTNULL itself. It then picks a lookup table by the source's
 * runtime class (String, Number, Date or BigDecimal) and fetches the constant whose token equals
 * the operator's flag. Four private enums hold the tests. The static block registers every
 * constant of each enum under its token once, at class load, and after that the maps are only
 * read. Apart from NOTNULL, a source of any other class fails.
 */
package smarter.tool.echeck.validater;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ValidateCompare {
	/**
	 * 日期比较
	 *
	 */
	private enum DateCompare{
		/**
		 * Each constant reads x as the source and y as the target. NULL and NOTNULL ignore y;
		 * every other constant calls x.compareTo(y), which throws NullPointerException when the
		 * target is null.
		 */
		NULL("NULL") {
			boolean eval(Date x, Date y) {
				if(x == null)
					return true;
				else
					return false;
			}
		},
		NOTNULL("NOTNULL") {
			boolean eval(Date x, Date y) {
				if(x != null)
					return true;
				else
					return false;
			}
		},
		EQUAL("EQUAL") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL("NOTEQUAL") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		},
		/**
		 * MIN means the source lies strictly after the target, so the target is an exclusive lower
		 * bound. MAX is the mirror of this, and the EQ forms also accept equality.
		 */
		MIN("MIN") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ("MINEQ") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX("MAX") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ("MAXEQ") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		},
		/**
		 * The _F constants repeat the word tests under symbol tokens. CompareEnum flags are
		 * symbols, so GREATER (flag ">") resolves here to MIN_F, which passes when x is later than
		 * y.
		 */
		MIN_F(">") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ_F(">=") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX_F("<") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ_F("<=") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		},
		EQUAL_F("=") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL_F("!=") {
			boolean eval(Date x, Date y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		};

		private String token;
		/**
		 * Tokens are the keys of the lookup maps, so each must be unique within its enum;
		 * otherwise a later constant would replace an earlier one during registration.
		 */
		abstract boolean eval(Date arg1, Date arg2);

		DateCompare(String token) {
			this.token = token;
		}

		public String getOperator() {
			return token;
		}
	}
	/**
	 * Decimal 比较
	 *
	 */
	private enum DecimalCompare{
		EQUAL("EQUAL") {
			boolean eval(BigDecimal x, BigDecimal y) {
				// compareTo ignores scale, unlike equals: 2.0 against 2.00 compares as 0, so EQUAL
				// passes where BigDecimal.equals would return false.
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL("NOTEQUAL") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		},
		NULL("NULL") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x == null)
					return true;
				else
					return false;
			}
		},
		NOTNULL("NOTNULL") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x != null)
					return true;
				else
					return false;
			}
		},
		MIN("MIN") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ("MINEQ") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX("MAX") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ("MAXEQ") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		},
		MIN_F(">") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ_F(">=") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX_F("<") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ_F("<=") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		},
		EQUAL_F("=") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL_F("!=") {
			boolean eval(BigDecimal x, BigDecimal y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		};

		private String token;
		abstract boolean eval(BigDecimal arg1, BigDecimal arg2);

		DecimalCompare(String token) {
			this.token = token;
		}

		public String getOperator() {
			return token;
		}
	}

	/**
	 * 数字比较
	 *
	 */
	private enum NumberCompare {
		NULL("NULL") {
			boolean eval(Double x, Double y) {
				// Both values arrive as boxed Double, because compare converts the numbers with
				// doubleValue. For example, Integer 5 and Long 5 become 5.0 and 5.0 and test
				// equal.
				if(x == null)
					return true;
				else
					return false;
			}
		},
		NOTNULL("NOTNULL") {
			boolean eval(Double x, Double y) {
				if(x != null)
					return true;
				else
					return false;
			}
		},
		EQUAL("EQUAL") {
			boolean eval(Double x, Double y) {
				// Double.compareTo puts NaN above every number and treats it as equal to itself,
				// and it puts -0.0 below 0.0. So NaN EQUAL NaN passes, while 0.0 EQUAL -0.0 fails.
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL("NOTEQUAL") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		},
		EQUAL_F("=") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) == 0)
					return true;
				else
					return false;
			}
		},
		NOTEQUAL_F("!=") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) != 0)
					return true;
				else
					return false;
			}
		},
		MIN("MIN") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ("MINEQ") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX("MAX") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ("MAXEQ") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		},
		MIN_F(">") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) > 0)
					return true;
				else
					return false;
			}
		},
		MINEQ_F(">=") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) >= 0)
					return true;
				else
					return false;
			}
		},
		MAX_F("<") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) < 0)
					return true;
				else
					return false;
			}
		},
		MAXEQ_F("<=") {
			boolean eval(Double x, Double y) {
				if(x.compareTo(y) <= 0)
					return true;
				else
					return false;
			}
		};

		private String token;
		abstract boolean eval(Double arg1, Double arg2);

		NumberCompare(String token) {
			this.token = token;
		}

		public String getOperator() {
			return token;
		}
	}

	/**
	 * 字符串比较
	 *
	 */
	private enum StringCompare {
		NOTNULL("NOTNULL") {
			boolean eval(String x, String y) {
				// When reached from compare, the source is never null, so the equality, length and
				// regex tests below can call methods on x directly.
				if(x != null)
					return true;
				else
					return false;
			}
		},
		NULL("NULL") {
			boolean eval(String x, String y) {
				if(x == null)
					return true;
				else
					return false;
			}
		},
		EQUAL("EQUAL") {
			boolean eval(String x, String y) {
				// equals against a null target returns false, so EQUAL fails and NOTEQUAL passes,
				// with no exception.
				return x.equals(y);
			}
		},
		NOTEQUAL("NOTEQUAL") {
			boolean eval(String x, String y) {
				return !x.equals(y);
			}
		},
		EMPTY("EMPTY") {
			boolean eval(String x, String y) {
				// Only the zero-length string counts as empty; a string of spaces passes NOTEMPTY.
				return "".equals(x);
			}
		},
		NOTEMPTY("NOTEMPTY") {
			boolean eval(String x, String y) {
				return !"".equals(x);
			}
		},
		MAXL("MAXL") {
			boolean eval(String x, String y) {
				// The target is the length limit as decimal text, parsed on each call. "abc" with
				// "3" gives 3 <= 3 and passes; with "2" it fails. A null or non-numeric target
				// throws NumberFormatException.
				if(x.length() <= Integer.valueOf(y))
					return true;
				else
					return false;
			}
		},
		MINL("MINL") {
			boolean eval(String x, String y) {
				if(x.length() >= Integer.valueOf(y))
					return true;
				else
					return false;
			}
		},
		NOTEQUAL_F("!=") {
			boolean eval(String x, String y) {
				return !x.equals(y);
			}
		},
		EQUAL_F("=") {
			boolean eval(String x, String y) {
				return x.equals(y);
			}
		},
		MATCH("MATCH") {
			boolean eval(String x, String y) {
				// The pattern is compiled again on every call and must match the whole source, not
				// a substring: "ab1" against "[a-z]+" fails. An invalid pattern throws
				// PatternSyntaxException.
				return Pattern.compile(y)
						.matcher(x).matches();
			}
		};

		private String token;
		abstract boolean eval(String arg1, String arg2);

		StringCompare(String token) {
			this.token = token;
		}

		public String getOperator() {
			return token;
		}
	}

	private static final Map<String, NumberCompare> numberCompareMap =
			new HashMap<String, NumberCompare>();
	private static final Map<String, StringCompare> stringCompareMap =
			new HashMap<String, StringCompare>();
	private static final Map<String, DateCompare> dateCompareMap =
			new HashMap<String, DateCompare>();
	private static final Map<String, DecimalCompare> decimalCompareMap =
			new HashMap<String, DecimalCompare>();
	static {
		// Runs once at class load, before any compare call can read the maps.
		for(NumberCompare numberCompare : NumberCompare.values())
			numberCompareMap.put(numberCompare.getOperator(), numberCompare);
		for(StringCompare stringCompare : StringCompare.values())
			stringCompareMap.put(stringCompare.getOperator(), stringCompare);
		for(DateCompare dateCompare : DateCompare.values())
			dateCompareMap.put(dateCompare.getOperator(), dateCompare);
		for(DecimalCompare decimalCompare : DecimalCompare.values())
			decimalCompareMap.put(decimalCompare.getOperator(), decimalCompare);
	}

	/**
	 * 数据比较
	 *
	 * @param src 源对象
	 * @param dist 目标对象
	 * @param opt 操作符
	 * @return 是否通过
	 */
	public static boolean compare(Object src, Object dist, CompareEnum opt){
		// A null source passes only the NULL operator. It fails every other operator, including
		// NOTNULL, before any table is consulted.
		if(src == null) {
			if(opt == CompareEnum.NULL) {
				if(src == null)
					return true;
				else
					return false;
			}else{
				return false;
			}
		}

		// Any non-null source passes NOTNULL whatever its class, so NOTNULL never needs a table
		// entry. NULL on a non-null source does reach a table, where its constant returns false.
		if(opt == CompareEnum.NOTNULL){
			if(src != null)
				return true;
			else
				return false;
		}
		// The operator's flag picks the constant, and the target is cast to the source's kind. An
		// operator with no entry for that kind, such as GREATER on a String or MATCH on a Number,
		// gets null from the map and throws NullPointerException. A target of another class throws
		// ClassCastException.
		if(src instanceof String)
			return stringCompareMap.get(opt.getFlag())
				.eval((String)src, dist==null ? null : (String)dist);
		else if(src instanceof Number)
			return numberCompareMap.get(opt.getFlag())
				.eval(((Number) src).doubleValue(), dist==null ? null : ((Number) dist).doubleValue());
		else if(src instanceof Date)
			return dateCompareMap.get(opt.getFlag())
					.eval((Date) src, dist==null ? null : (Date)dist);
		else if(src instanceof BigDecimal)
			return decimalCompareMap.get(opt.getFlag())
					.eval((BigDecimal) src, dist==null ? null : (BigDecimal)dist);
		else
			return false;
	}
}
