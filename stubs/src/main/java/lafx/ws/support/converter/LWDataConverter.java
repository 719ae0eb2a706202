/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.support.converter;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.core.exception.LWException;

/**
 * LData/LMultiData 와 JavaBean(Axis 생성 VO) 사이의 변환.
 */
public class LWDataConverter
{
	/**
	 * 이름이 LData 키와 (대소문자 무시) 같은 bean 속성을 setter로 채우고 bean을 돌려준다.
	 */
	public static Object convertToEntity(LData data, Object bean) throws LWException
	{
		Map keys = new HashMap();
		Iterator it = data.keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			keys.put(key.toLowerCase(), key);
		}
		try {
			PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
			for(int inx = 0; inx < props.length; inx++) {
				Method setter = props[inx].getWriteMethod();
				String key = (String)keys.get(props[inx].getName().toLowerCase());
				if(setter == null || key == null) continue;
				Object value = data.get(key);
				Class type = props[inx].getPropertyType();
				if(type == String.class && value != null)
					value = value.toString();
				if(value == null || type.isInstance(value))
					setter.invoke(bean, new Object[]{value});
			}
		} catch(Exception e) {
			throw new LWException("LAFW_CNV_001", "Can't convert LData to " + bean.getClass().getName() + ": " + e.getMessage(), e);
		}
		return bean;
	}

	/** flag는 호출부 호환용이며 변환 결과에 영향이 없다. */
	public static Object convertToEntity(LData data, Object bean, boolean flag) throws LWException
	{
		return convertToEntity(data, bean);
	}

	/**
	 * 행마다 prototype 클래스의 새 인스턴스를 만들어 채운 목록.
	 */
	public static ArrayList convertToMultiEntity(LMultiData mData, Object prototype, boolean flag) throws LWException
	{
		ArrayList list = new ArrayList();
		for(int inx = 0; inx < mData.getDataCount(); inx++) {
			Object bean;
			try {
				bean = prototype.getClass().getDeclaredConstructor().newInstance();
			} catch(Exception e) {
				throw new LWException("LAFW_CNV_002", "Can't instantiate " + prototype.getClass().getName() + ": " + e.getMessage(), e);
			}
			list.add(convertToEntity(mData.getLData(inx), bean));
		}
		return list;
	}

	/**
	 * bean마다 LData 한 건 (키 = 속성명, class 제외).
	 */
	public static LMultiData convertToLMultiData(List beans) throws LWException
	{
		LMultiData mData = new LMultiData();
		for(int inx = 0; inx < beans.size(); inx++) {
			Object bean = beans.get(inx);
			LData data = new LData();
			try {
				PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
				for(int jnx = 0; jnx < props.length; jnx++) {
					Method getter = props[jnx].getReadMethod();
					if(getter == null || "class".equals(props[jnx].getName())) continue;
					data.put(props[jnx].getName(), getter.invoke(bean, new Object[0]));
				}
			} catch(Exception e) {
				throw new LWException("LAFW_CNV_003", "Can't convert " + bean + " to LData: " + e.getMessage(), e);
			}
			mData.addLData(data);
		}
		return mData;
	}
}
