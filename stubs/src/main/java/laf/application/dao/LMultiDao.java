/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import laf.core.exception.LException;
import laf.support.collection.LMultiData;

/**
 * 한 쿼리 키를 여러 행에 대해 하나의 트랜잭션으로 실행하는 DAO.
 */
public class LMultiDao
{
	private String queryKey;
	private List queue = new ArrayList();

	public LMultiDao(String queryKey)
	{
		this.queryKey = queryKey;
	}

	/** 행들을 큐에 넣는다. */
	public void add(LMultiData mData)
	{
		LDaoSupport.addRows(queue, queryKey, mData);
	}

	/**
	 * 큐의 모든 행을 실행하고 커밋한다. 실패하면 롤백 후 예외. 큐는 비워진다.
	 */
	public int executeUpdate() throws LException
	{
		Connection conn = null;
		try {
			conn = LDaoSupport.getConnection();
			conn.setAutoCommit(false);
			int count = LDaoSupport.execute(conn, queue);
			conn.commit();
			return count;
		} catch(Exception e) {
			try {
				if(conn != null) conn.rollback();
			} catch(Exception ignore) {}
			if(e instanceof LException) throw (LException)e;
			throw new LException("Query " + queryKey + " failed: " + e.getMessage(), e);
		} finally {
			queue.clear();
			LDaoSupport.close(conn);
		}
	}
}
