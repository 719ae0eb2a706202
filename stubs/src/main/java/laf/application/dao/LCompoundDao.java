/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LMultiData;

/**
 * 여러 쿼리를 한 연결(트랜잭션)에서 실행하는 DAO.<br>
 * startTransaction() 부터 commit()/rollback() 까지 연결을 유지한다.
 */
public class LCompoundDao
{
	private Connection conn = null;
	private List queue = new ArrayList();

	/** 자동 커밋을 끈 연결을 연다 (이미 열려 있으면 그대로 쓴다). */
	public void startTransaction() throws LException
	{
		if(conn != null) return;
		conn = LDaoSupport.getConnection();
		try {
			conn.setAutoCommit(false);
		} catch(Exception e) {
			end();
			throw new LException("Can't start transaction: " + e.getMessage(), e);
		}
	}

	public void add(String queryKey, LData data)
	{
		queue.add(new Object[]{queryKey, data});
	}

	public void add(String queryKey, LMultiData mData)
	{
		LDaoSupport.addRows(queue, queryKey, mData);
	}

	/**
	 * 큐의 문장들을 트랜잭션 연결에서 실행한다. 성공/실패와 관계없이 큐는 비워지며, 롤백하지 않는다.
	 */
	public int executeUpdate() throws LException
	{
		try {
			if(conn == null) throw new LException("Transaction is not started.");
			return LDaoSupport.execute(conn, queue);
		} finally {
			queue.clear();
		}
	}

	/** 커밋하고 연결을 닫는다. */
	public void commit() throws LException
	{
		try {
			if(conn != null) conn.commit();
		} catch(Exception e) {
			throw new LException("Commit failed: " + e.getMessage(), e);
		} finally {
			end();
		}
	}

	/** 롤백하고 연결을 닫는다. */
	public void rollback() throws LException
	{
		try {
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			throw new LException("Rollback failed: " + e.getMessage(), e);
		} finally {
			end();
		}
	}

	private void end()
	{
		LDaoSupport.close(conn);
		conn = null;
	}
}
