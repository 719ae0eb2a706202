/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * 쿼리 키 한 건을 실행하는 DAO. 호출마다 자체 연결에서 자동 커밋된다.
 */
public class LCommonDao
{
	public LMultiData executeQuery(String queryKey, LData data) throws LException
	{
		Connection conn = LDaoSupport.getConnection();
		PreparedStatement ps = null;
		try {
			List names = new ArrayList();
			ps = LDaoSupport.prepare(conn, queryKey, names);
			LDaoSupport.bind(ps, names, data);
			return LDaoSupport.toMultiData(ps.executeQuery());
		} catch(LException e) {
			throw e;
		} catch(Exception e) {
			throw new LException("Query " + queryKey + " failed: " + e.getMessage(), e);
		} finally {
			LDaoSupport.close(ps);
			LDaoSupport.close(conn);
		}
	}

	public int executeUpdate(String queryKey, LData data) throws LException
	{
		Connection conn = LDaoSupport.getConnection();
		try {
			List queue = new ArrayList();
			queue.add(new Object[]{queryKey, data});
			return LDaoSupport.execute(conn, queue);
		} finally {
			LDaoSupport.close(conn);
		}
	}
}
