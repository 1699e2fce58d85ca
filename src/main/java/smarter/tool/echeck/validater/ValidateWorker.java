/*
 * Validates a JSON data document against a JSON pattern that lists typed input parameters and
 * boolean expressions. The string entry point parses both and turns the pattern into InputParam
 * and VerifyExpress beans, expanding each list parameter into child parameters tagged with the
 * list's name, then hands them to the array entry point. There, top-level parameters and root
 * expressions are checked against the whole data map. Child parameters and other expressions are
 * grouped by parent and run on each element of the matching list. Values are converted to their
 * declared types and written back into the data before they are checked, and every check goes
 * through one shared Validater whose first recorded error becomes the result.
 */
package smarter.tool.echeck.validater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValidateWorker {
	/**
	 * Shared by every call on this worker. Once any check fails, it skips all later checks and
	 * keeps the first error, so a second validateData call on the same worker returns the earlier
	 * error without checking again.
	 */
	private Validater<Error> checkExecuter = Validater.create();
	/**
	 * Returned for a null value so callers loop zero times instead of testing for null.
	 */
	private static Object[] emptyArray = new Object[0];
	
	public ValidateResult validateData(String pattern, String data) {
		Map<String, Object> dataMap = null;
		Gson gson = new Gson();
		// Null or empty data becomes an empty map, so every top-level parameter sees null and list
		// groups find no elements.
		if (data != null && !"".equals(data)) {
			// Gson reads JSON numbers in a raw Map as Double, nested objects as maps and arrays as
			// lists, which is why convert later narrows numbers to the declared type.
			dataMap = gson.fromJson(data, Map.class);
		} else {
			dataMap = Collections.emptyMap();
		}
		// The pattern must be a JSON object. Its verifyExpress entry maps keys to lists of
		// expression objects, and its para entry is a list of parameter objects; either may be
		// absent.
		Map<String, Object> dataPattern = (Map<String, Object>) JSON.parse(pattern);
		Map<String, Object> verifyExpress = (Map<String, Object>) dataPattern.get("verifyExpress");
		VerifyExpress[] verifyExpressArr = null;
		if (verifyExpress!=null && !verifyExpress.isEmpty()) {
			verifyExpressArr = getVerifyExpress(verifyExpress);
		}
		List<Map<String, Object>> paraList = (List<Map<String, Object>>) dataPattern.get("para");
		InputParam[] inputParamArr = null;
		if (paraList!= null && !paraList.isEmpty()) {
			inputParamArr = getInputParam(paraList);
		}
		// With nothing to check, the shared checker is not touched.
		if (inputParamArr == null && verifyExpressArr == null) {
			return ValidateResult.EMPTY;
		}
		return validateData(inputParamArr, verifyExpressArr, dataMap);
	}
	
	/**
	 * 校验包括参数检查,和比较表达式两个部分
	 * 
	 */
	public ValidateResult validateData(InputParam[] inputParamArr, VerifyExpress[] verifyExpressArr, Map<String, Object> data) {
		// Collects, per parent name, the child parameters and expressions that must run once for
		// each element of that list in the data.
		Map<String, ValidateElement> subCheckMap = new HashMap<String, ValidateElement>();
		if (inputParamArr != null) {
			for (InputParam inputParam : inputParamArr) { 
				String name = inputParam.getName();
				Object val = null;
				// Only an empty-string parent marks a top-level parameter; getInputParam sets it
				// that way and gives children their list's name.
				if (!"".equals(inputParam.getParent())) {
					if (!subCheckMap.containsKey(inputParam.getParent())) {
						subCheckMap.put(inputParam.getParent(), new ValidateElement());
					}
					subCheckMap.get(inputParam.getParent()).addInputParam(inputParam);
				} else {
					val = data.get(name);
					// The data map itself is passed, so a converted value replaces the raw one
					// there.
					checkValue(val, inputParam, data);
				}
			} 
		}
		// Runs after all parameters, so root expressions see values already converted by
		// checkValue.
		if (verifyExpressArr != null) {
			for (VerifyExpress verifyExpress : verifyExpressArr ) {
				// Expressions whose parent is "root" run against the whole data map. Any other
				// parent names a list in the data, and the expression runs on each of its elements.
				if (verifyExpress.getParent().equals("root")) {
					checkVerifyExpress(new VerifyExpress[] {verifyExpress}, data);
				} else {
					if (!subCheckMap.containsKey(verifyExpress.getParent())) {
						subCheckMap.put(verifyExpress.getParent(), new ValidateElement());
					}
					subCheckMap.get(verifyExpress.getParent()).addVerifyExpress(verifyExpress);
				}
			}
		}
		if (!subCheckMap.isEmpty()) { 
			for (Iterator<String> keyIterator = subCheckMap.keySet().iterator(); keyIterator.hasNext();) {
				String key = keyIterator.next();
				ValidateElement dataCheckInfo = subCheckMap.get(key);
				// A missing or null list yields no elements, so its child checks are skipped, and
				// a single non-list value is checked as one element. Each element must be a map,
				// since getValByKey and checkVerifyExpress cast it. For example, a list parameter
				// items with child price and data items [{price:1},{price:2}] checks price twice.
				Object[] objValArr = getCheckArray(data.get(key));
				for (int i = 0; i < objValArr.length; i++) {
					Object checkObject = objValArr[i];
					{//checkInputParam
						List<InputParam> inputParamList = dataCheckInfo.getInputParam();
						if (!inputParamList.isEmpty()) {
							InputParam[] paramArr = new InputParam[inputParamList.size()];
							checkInputParam(inputParamList.toArray(paramArr), checkObject);
						}
					}
					{//checkVerifyExpress
						// Child parameters for an element run before its expressions, so the
						// expressions see converted values.
						List<VerifyExpress> verifyExpressList = dataCheckInfo.getVerifyExpr();
						if (!verifyExpressList.isEmpty()) {
							VerifyExpress[] verifyExpress = new VerifyExpress[verifyExpressList.size()];
							checkVerifyExpress(verifyExpressList.toArray(verifyExpress), checkObject);
						}
					}
				}
			} 
		} 
		// The result holds the first error recorded by the shared checker, or null when no check
		// has failed.
		return new ValidateResult(checkExecuter.getError());
	}
	
	/**
	 * 转换检验表达式
	 *  
	 */
	private VerifyExpress[] getVerifyExpress(Map<String, Object> verifyExpress) {
		List<VerifyExpress> verifyExpressList = new ArrayList<VerifyExpress>();
		// The map keys are not used: every value list is flattened into one array in the map's
		// iteration order.
		for(Iterator<Map.Entry<String, Object>> it = verifyExpress.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Object> entry = it.next(); 
			List<Map<String, Object>> verify = (List<Map<String, Object>>)entry.getValue();
			verifyExpressList.addAll(getVerifyExpress(verify));
			
		}
		VerifyExpress[] verifyExpressArr = new VerifyExpress[verifyExpressList.size()];
		return verifyExpressList.toArray(verifyExpressArr);
	}
	
	private List<VerifyExpress> getVerifyExpress(List<Map<String, Object>> verifyList) {
		List<VerifyExpress> verifyExpressList = new ArrayList<VerifyExpress>(verifyList.size());
		for (Map<String, Object> verify : verifyList) {
			// Each map is written back to JSON and bound onto a VerifyExpress by property name.
			VerifyExpress verifyExpress = JSON.parseObject(JSON.toJSONString(verify,SerializerFeature.WriteNullBooleanAsFalse), VerifyExpress.class);
			verifyExpressList.add(verifyExpress);
		}
		return verifyExpressList;
	}
	
	
	/**
	 * 转换输入参数,list类型的展开
	 *  
	 */
	private InputParam[] getInputParam(List<Map<String, Object>> paraList) {
		List<InputParam> inputParamList = new ArrayList<InputParam>(paraList.size());
		for (Map<String, Object> para : paraList) {  
			// Same JSON round trip as for expressions. The class is then resolved from the raw
			// type string, and a missing or unknown type throws from getTypeClass.
			InputParam inputParam = JSON.parseObject(JSON.toJSONString(para,SerializerFeature.WriteNullBooleanAsFalse), InputParam.class);
			// An empty parent marks the parameter as top-level for validateData.
			inputParam.setParent("");
			inputParamList.add(inputParam);
			String type = (String)para.get("type");
			inputParam.setTypeClass(getTypeClass(type));
			// A list parameter is flagged as an array, and its sub entries follow it in the result
			// with their parent set to its name, so validateData checks them per element. A null
			// sub gives a list with no children.
			if ("list".equals(type)) {
				inputParam.setArray(true);
				//list类型的参数只支持直接下一层的参数的配置
				List<Map<String, Object>> subElementList = (List<Map<String, Object>>)para.get("sub");
				if (subElementList == null) {
					subElementList = Collections.emptyList();
				}
				for (Map<String, Object> subElement : subElementList) {
					InputParam subInputParam = JSON.parseObject(JSON.toJSONString(subElement,SerializerFeature.WriteNullBooleanAsFalse), InputParam.class);
					subInputParam.setParent(inputParam.getName());
					subInputParam.setTypeClass(getTypeClass((String)subElement.get("type")));
					inputParamList.add(subInputParam);
				}
			} 
		}
		InputParam[] inputParamArr = new InputParam[inputParamList.size()];
		return inputParamList.toArray(inputParamArr);
	}
	
	/**
	 * Maps the pattern's type words to value classes; any other word, including null, throws.
	 */
	private Class<?> getTypeClass(String type) {
		if ("int".equals(type)) {
			return Integer.class;
		} else if ("long".equals(type)) {
			return Long.class;
		} else if ("decimal".equals(type)) {
			return BigDecimal.class;
		} else if ("date".equals(type)) {
			return Date.class;
		} else if ("str".equals(type)) {
			return String.class;
		} else if ("list".equals(type)) {
			return List.class;
		}
		throw new RuntimeException("Error data type:" + type);
	}
	
	private void checkInputParam(InputParam[] inputParamArr,Object checkObject) {
		for (int i = 0 ;i< inputParamArr.length; i++) {
			// checkObject is one list element, which must be a map; converted values are written
			// back into it.
			Object val = getValByKey(inputParamArr[i].getName(), checkObject);
			checkValue(val, inputParamArr[i], checkObject) ;
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void checkVerifyExpress(VerifyExpress[] verifyExpressArr,Object checkObject) {
		Map<String, Object> checkParam = (Map) checkObject; 
		for (VerifyExpress verifyExpress : verifyExpressArr) {
			boolean isNeedCheck = true;
			// An expression is skipped when any depend key is absent, null or blank as a string in
			// this map. For example, depend [endDate] with endDate "" skips it; the first missing
			// dependency is enough, hence the break.
			String[] dependArr = verifyExpress.getDepend();
			if (dependArr !=null && dependArr.length > 0) {
				for (String depend : dependArr ) {
					Object value = checkParam.get(depend);
					if (value == null || "".equals(value.toString())) {
						isNeedCheck = false;
						break;
					}
				}
			}
			if (isNeedCheck) {
				// The map is the Aviator variable environment, so names in the expression refer to
				// its keys.
				checkExecuter.addExpress(verifyExpress.getValue(), 
						checkParam, getError(verifyExpress));
			}
		}
	}
	
	/**
	 * 检查一个数据是否符合对应的inputParam的配置
	 *  
	 */
	private void checkValue(Object val,InputParam inputParam, Object dataObj) {
		// Conversion comes first so the required check and the rules see the typed value. A date
		// string that fails to parse becomes null here.
		val = convert(val, inputParam, dataObj);
		if (inputParam.isRequired()) {
			checkExecuter.checkNullOrEmpty(val, getCheckError(inputParam));
		}
		// A list parameter stops after the required check; its elements are checked through its
		// child parameters instead.
		if (inputParam.getTypeClass() == List.class) {
			return ;
		}
		// A null value skips the rules, so an optional parameter that is left out passes.
		if (val!=null && !isEmpty(inputParam.getCheck())) {
			// An array or list parameter checks each element against the rules, while a scalar
			// parameter checks its value once.
			Object[] checkVals = getCheckArray(inputParam, val);
			for (Object checkVal : checkVals) {
				checkExecuter.addProperty(inputParam.getCheck(), checkVal, getCheckError(inputParam), inputParam.getMessage());
			}
		}
	}
	
	private Object[] getCheckArray(Object val){
		if (val==null) {
			return emptyArray;
		}
		// The cast needs an array of object elements.
		if (val.getClass().isArray()) {
			return (Object[])val;
		}
		if (val instanceof Collection) {
			Collection<?> collectionVal = (Collection<?>)val;
			return collectionVal.toArray();
		}
		return new Object[] {val};
	}
	
	private Object[] getCheckArray(InputParam inputParam ,Object val){
		// A scalar parameter's value stays whole even if it is a collection.
		if (!inputParam.isArray() && inputParam.getTypeClass() != List.class) {
			return new Object[] {val};
		}   
		return getCheckArray(val);
	}
 
	/**
	 * Null values, lists, arrays and list parameters pass through unchanged. A Number for a
	 * decimal type becomes a BigDecimal, for example 12 becomes BigDecimal 12, and one for an int or
	 * long type becomes an Integer or a Long, for example 30.0 becomes 30. A String for a date
	 * type becomes a Date. The converted value is written back into the data map, so later
	 * expressions see it. Any other type mismatch throws.
	 */
	private Object convert(Object val, InputParam inputParam, Object dataObj) {
		Class<?> target = inputParam.getTypeClass();
		if (val == null || val.getClass() == List.class || val.getClass().isArray() || inputParam.isArray() || target == List.class) {
			return val;
		}
		String name = inputParam.getName();
		// Only an exact class match skips conversion. intValue and longValue drop the fraction, so
		// 2.9 for an int type gives 2, and values outside the int range wrap as intValue does.
		if (val.getClass() != target) {
			if (val instanceof Number && target == BigDecimal.class) {
				// The value's string form is used, so a Double 0.1 becomes exactly 0.1 rather than
				// its binary expansion.
				BigDecimal decimalVal = convertToBigDecimal(val);
				putValByKey(name, decimalVal, dataObj);
				return decimalVal; 
			} else if (val instanceof Number && (target == Integer.class || target == Long.class)) {
				Object numberVal = target == Integer.class ? (Object) ((Number) val).intValue() : (Object) ((Number) val).longValue();
				putValByKey(name, numberVal, dataObj);
				return numberVal;
			} else if (val instanceof String && target == Date.class) {
				Date dateVal = convertToBigDate(val);
				putValByKey(name, dateVal, dataObj);
				return dateVal;
			} else {
				// For example, a numeric string such as "12" for a decimal or int type is not
				// converted and throws here.
				throw new RuntimeException("Data type error:" + inputParam.getName());
			}
		}
		return val;
	}
	
	@SuppressWarnings("unchecked")
	private Object getValByKey(String key,Object obj) {
		return ((Map<String, Object>)obj).get(key);
	}
	
	@SuppressWarnings("unchecked")
	private void putValByKey(String key,Object val,Object obj) {
		((Map<String, Object>)obj).put(key,val);
	}
	
	private BigDecimal convertToBigDecimal(Object val ) {
		if( val == null ) {
			return null;
		}
		if( val instanceof BigDecimal){
			return (BigDecimal)val;
		}else{
			return new BigDecimal(val.toString());
		}
	}

	public Date convertToBigDate(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Date) {
			return (Date)obj;
		}
		Date dateVal = null;
		try {
			if (obj instanceof String) {
				String dateStr = (String)obj;
				// A 10-character string is parsed as a day only; any other length must carry a
				// time to the second. Formatters are created per call, so none is shared between
				// calls.
				if (dateStr.length() == 10) {
					SimpleDateFormat simpleFormatDay = new SimpleDateFormat("yyyy-MM-dd");
					dateVal = simpleFormatDay.parse(dateStr);
				} else {
					SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dateVal = simpleFormat.parse(dateStr);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return dateVal;
	}

	/**
	 * 获取表达式配置错误异常
	 *  
	 */
	private Error getError(VerifyExpress verifyExpress) {
		// Without a message, the text falls back to the description plus the expression: desc
		// amount and value a>0 give amount:error,express:a>0.
		Error error = new Error(verifyExpress.getDesc(), verifyExpress.getMessage());
		if (isEmpty(verifyExpress.getMessage())) {
			error.setMsg(verifyExpress.getDesc() + ":error,express:" + verifyExpress.getValue());
		}
		return error;
	}
	
	/**
	 * 获取错误的校验异常
	 *  
	 */
	private Error getCheckError(InputParam inputParam) {
		// Same fallback using the check string, for example amount:error,check:NOTNULL.
		Error error = new Error(inputParam.getDesc(), inputParam.getMessage());
		if (isEmpty(inputParam.getMessage())) {
			error.setMsg(inputParam.getDesc() + ":error,check:" + inputParam.getCheck());
		}
		return error;
	}
	
	/**
	 * 判断一个字符串是否为空,字符串数据直接判断null和""
	 *  
	 */
	private boolean isEmpty(String str) {
		// A whitespace-only string counts as not empty.
		if (str ==null || "".equals(str)) {
			return true;
		}
		return false;
	}
}
