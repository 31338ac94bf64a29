/*
 * Wraps Hibernate session handling and common persistence calls as static helpers. Each helper
 * gets the current thread's session, runs one operation, and closes that session before it
 * returns. The session factory is built once when the class loads. getSession and closeSession
 * keep the thread's session in a ThreadLocal, so every helper works through the same slot. Write
 * helpers use one transaction: they commit on success, roll back on a HibernateException, and
 * report the outcome as a boolean or a count; read helpers log failures and return null, except
 * queryOneObject, which rethrows them unchecked.
 */
package com.pelnetro.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.type.Type;

import org.apache.log4j.Logger;

/**
 *<p>以下是数据库常用操作进行了方法封装，
 *1.添加和查询。<br>
 *2.更新和删除。<br>
 *3.查询相关的一些操作。</p>
 */
public class HibernateWrapper {

	/**
	 * Shared by every helper; most methods log a failure here and return a sentinel value instead
	 * of throwing.
	 */
	static Logger logger = Logger.getLogger(HibernateWrapper.class);
	/**
	 * Assigned once by the static initializer below; every session in this class is opened from
	 * it.
	 */
	private static SessionFactory sessionFactory = null;
	/**
	 * Holds at most one open Session for each thread; getSession fills the slot and closeSession
	 * empties it.
	 */
	private static final ThreadLocal sessionHolder = new ThreadLocal();

	static{
		try {

			// configure() with no argument reads hibernate.cfg.xml from the classpath root, so
			// mapping or connection-setup errors surface here when the class loads.
			sessionFactory = new Configuration().configure().buildSessionFactory();

		} catch (HibernateException he) {

			// An unchecked exception is required because a static initializer cannot throw a
			// checked one; the JVM reports it as ExceptionInInitializerError, and later uses of
			// the class fail.
			throw new RuntimeException(
					"Exception building SessionFactory: " + he.getMessage(), he);

		} catch (Exception e){

			throw new RuntimeException(
					"Exception building SessionFactory: " + e.getMessage(), e);

		}
	}
	/**
	 * Creates an Session or returns the current Session.
	 *
	 * @return Updated Session if a session has been opened or the current
	 *         Session
	 * @exception HibernateException
	 */
	public static Session getSession()throws HibernateException{

		// Reuses the session this thread already has open, so nested calls on one thread share it
		// until closeSession runs.
		Session session = (Session) sessionHolder.get();
		if (session == null){

			// Opened lazily on first use in the thread; it stays in the slot until closeSession
			// removes it.
			session = sessionFactory.openSession();
			sessionHolder.set(session);

		}
		return session;

	}

	/**
	 * session关闭.
	 *
	 * @exception HibernateException
	 */
	public static void closeSession()throws HibernateException{

		Session session = (Session) sessionHolder.get();
		// The slot is emptied before close is attempted, so a later getSession opens a new session
		// even if close throws.
		sessionHolder.set(null);
		if (session != null) {

			session.close();

		}
	}

	/**
	 * 添加一个对象.
	 * @param obj  对象
	 * @return boolean
	 */
	public static boolean addObject(Object obj){

		// Stays false unless the commit succeeds; the generic Exception branch never sets it to
		// true.
		boolean bl = false;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			session.save(obj);
			tx.commit();
			bl = true;
		}catch(HibernateException e){

			bl = false;
			// tx is still null if getSession or beginTransaction failed, and in that case there is
			// nothing to roll back.
			if (tx != null)
				try {
					// A rollback failure gets its own log entry, so the exception that caused the
					// rollback is still logged next.
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);

		}catch(Exception e){

			logger.error(e);

		}finally{

			try {
				// Runs on every path, so each helper ends with the thread's session closed and the
				// next call starts with a fresh one.
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return bl;

	}

	/**
	 * 添加对象数组.
	 * @param list     对象数组
	 * @return boolean
	 */
	public static boolean addObject(Object[] list){

		boolean bl = false;
		Session session = null;
		Transaction tx = null;

		try{
			session = getSession();
			tx = session.beginTransaction();
			// All saves share one transaction, so a failure on element 3 also rolls back elements
			// 0 to 2; an empty array commits nothing and returns true.
			for (int i=0;i<list.length;i++){

				session.save(list[i]);

			}
			tx.commit();
			bl = true;
		}catch(HibernateException e){

			bl = false;
			if (tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {

					logger.error("", he);
				}
			logger.error("", e);

		}catch(Exception e){

			logger.error(e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return bl;

	}

	/**
	 * Class for 对象数组的添加，删除，更新的操作.
	 * @param list   对象数组
	 * @param action 操作动作  如： add、update、delete/
	 * @return boolean
	 */
	public static boolean doMultiObject(Object[] list, String[] action){

		boolean bl = false;
		Session session = null;
		Transaction tx = null;
		try{

			session = getSession();
			tx = session.beginTransaction();
			// Detaches any instances the thread's session already holds before the batch starts,
			// so each element is handled on an empty session.
			session.clear();
			// The loop runs over action, so list needs at least as many entries. Matching is exact
			// and case-sensitive, and unknown actions skip their element; for example,
			// {"add","update","Delete"} saves list[0], updates list[1] and leaves list[2]
			// untouched.
			for (int i=0;i<action.length;i++){

				if(action[i].equals("add")){

					session.save(list[i]);

				}
				if(action[i].equals("update")){

					session.update(list[i]);

				}
				if(action[i].equals("delete")){

					session.delete(list[i]);

				}
			}
			// One commit covers the whole mixed batch, so the adds, updates and deletes take
			// effect together or not at all.
			tx.commit();
			bl = true;

		}catch(HibernateException e){

			bl = false;
			if (tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);

		}catch(Exception e){

			logger.error(e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return bl;

	}

	/**
	 *更新对象.
	 * @param obj  对象
	 * @return boolean
	 */
	public static boolean updateObject(Object obj) {

		boolean bl=false;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			// update attaches the given object to this session, and its state is written when the
			// transaction commits.
			session.update(obj);
			tx.commit();
			bl=true;

		}catch(HibernateException e){

			bl=false;
			if (tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error(he);
				}
			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return bl;

	}

	/**
	 * 唯一结果查询.
	 * @param sql
	 * @return Object
	 */
	public static Object queryOneObject(String sql) {

		Object obj = null;
		Session session = null;

		try{

			session = getSession();
			Query query = session.createQuery(sql);
			// uniqueResult gives null when no row matches; more than one match raises a
			// HibernateException, which is rethrown below.
			obj = query.uniqueResult();

		}catch(HibernateException e){

			logger.error("", e);
			// Unlike most read helpers, this method rethrows failures unchecked, so a null return
			// can only mean that no row matched.
			throw new RuntimeException(e.getMessage(), e);

		}catch(Exception e){

			logger.error("", e);
			throw new RuntimeException(e.getMessage(), e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return obj;

	}

	/**
	 * Same as the single-argument form, but first binds one named parameter in the query.
	 */
	public static Object queryOneObject(String sql, String name1, String value1){

		Object obj = null;
		Session session = null;

		try{
			session = getSession();
			Query query = session.createQuery(sql);
			// name1 is given without its colon; for example, with "from User u where u.name = :n"
			// the caller passes "n".
			query.setParameter(name1, value1);
			obj = query.uniqueResult();

		}catch(HibernateException e){

			logger.error("", e);
			throw new RuntimeException(e.getMessage(), e);

		}catch(Exception e){

			logger.error("", e);
			throw new RuntimeException(e.getMessage(), e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return obj;

	}

	/**
	 * 根据其id查询对象.
	 * @param clazz
	 * @param id
	 * @return Object
	 */
	public static Object queryObject(Class clazz, Serializable id) {

		Session session = null;
		Object obj = null;

		try{

			session = getSession();
			// load looks the object up by class and identifier; any failure is only logged, and
			// null is returned.
			obj = session.load(clazz,id);

		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return obj;

	}

	/**
	 * 返回结果列表.
	 * @param sql
	 * @return List
	 */
	public static List queryObjectList(String sql) {

		Session session = null;
		List list = null;

		try{

			session = getSession();
			Query query = session.createQuery(sql);
			// A null result means the query failed; a query that matches nothing gives an empty
			// list.
			list = query.list();

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	/**
	 * 根据sql语句从数据库中提取对象.
	 * @param sql
	 * @param entity
	 * @param alias
	 * @return List
	 */
	public static List queryObjectList(String sql, String entity, Class alias) {

		Session session = null;
		List list = null;

		try{

			session = getSession();
			// Runs native SQL. entity is passed as the return alias that the SQL refers to in
			// braces, and alias as the mapped class built for each row; for example, "select {u.*}
			// from USERS u" with entity "u".
			list = session.createSQLQuery(sql, entity, alias).list();

		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){
			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	/**
	 * The alias strings and classes pair by position, so entity[i] maps to alias[i]; each result
	 * row then holds one object for each pair.
	 */
	public static List queryObjectList(String sql, String[] entity, Class[] alias){

		Session session = null;
		List list = null;

		try{

			session = getSession();
			list = session.createSQLQuery(sql, entity, alias).list();

		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	/**
	 * 返回结果列表，但限制最大行数.
	 * @param sql
	 * @param MaxALLNum
	 * @return List
	 */
	public static List queryObjectList(String sql, int MaxALLNum) {

		Session session = null;
		List list = null;

		try{

			session = getSession();
			Query query = session.createQuery(sql);
			// A limit of zero or less means no limit; for example, 50 returns at most the first 50
			// results in query order.
			if (MaxALLNum > 0)
				query.setMaxResults(MaxALLNum);
			list = query.list();

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	/**
	 * 根据查询条件从数据库中提取对象.
	 * @param sql
	 * @return List
	 */
	public static List queryObjectFind(String sql) {

		Session session = null;
		List list = null;

		try{

			session = getSession();
			// find runs the HQL string directly and returns every match as a list.
			list = session.find(sql);

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	public static List queryObjectFind(String sql, Object value, Type type){

		Session session = null;
		List list = null;

		try{
			session = getSession();
			// value is bound to the single ? placeholder, and type tells Hibernate how to convert
			// it to a JDBC parameter.
			list = session.find(sql, value, type);

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{
			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	public static List queryObjectFind(String sql, Object[] values, Type[] types) {
		Session session = null;
		List list = null;

		try{
			session = getSession();
			// values[i] is bound to the i-th ? placeholder using types[i], so the two arrays must
			// line up in order and length.
			list = session.find(sql, values, types);
		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return list;

	}

	/**
	 * 对于任何已经装载的对象，查询数据库并作出响应.
	 * @param sql
	 * @return Iterator
	 */
	public static Iterator queryObjectIterator(String sql) {

		Session session = null;
		Iterator it = null;

		try{

			session = getSession();
			// The whole result list is fetched before the session closes, so the returned iterator
			// walks results already in memory; it is null on failure.
			it = session.find(sql).iterator();

		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return it;

	}

	/**
	 * 根据查询条件从数据库中提取对象.
	 * @param sql
	 * @param value
	 * @param type
	 * @return Iterator
	 */
	public static Iterator queryObjectIterator(String sql, Object value, Type type){

		Session session = null;
		Iterator it = null;

		try{
			session = getSession();
			it = session.find(sql, value, type).iterator();

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return it;

	}

	/**
	 * 从对象数组中获得值（根据sql）.
	 * @param sql
	 * @param values
	 * @param types
	 * @return Iterator
	 */
	public static Iterator queryObjectIterator(String sql, Object[] values, Type[] types) {

		Session session = null;
		Iterator it = null;

		try{
			session = getSession();
			it = session.find(sql, values, types).iterator();

		}catch(HibernateException e){

			logger.error("", e);
		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return it;

	}

	/**
	 * 返回结果列表，但限制最大行数.
	 * @param sql
	 * @param MaxALLNum
	 * @return Iterator
	 */
	public static Iterator queryObjectIterator(String sql, int MaxALLNum) {

		Session session = null;
		Iterator it = null;

		try{

			session = getSession();
			Query query = session.createQuery(sql);
			if (MaxALLNum > 0)
				query.setMaxResults(MaxALLNum);
			// Uses the same limit rule as the list version: when MaxALLNum is 0 or less, every row
			// is returned.
			it = query.list().iterator();

		}catch(HibernateException e){

			logger.error("", e);

		}catch(Exception e){

			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return it;

	}

	/**
	 * 删除多个sql，然后保存一个对象
	 * @param sqlEntity
	 * @param obj
	 * @return
	 */
	public static boolean deleteMultiSql(String[] sqlEntity, Object obj){
		boolean blResult = false;
		Session session = null;
		Transaction tx = null;

		try{
			session = getSession();
			tx = session.beginTransaction();
			// Each string is a query, and every object it matches is deleted. obj is then saved in
			// the same transaction, so either the deletes and the save all commit or none do.
			for(int i=0; i<sqlEntity.length; i++){
				session.delete(sqlEntity[i]);
			}
			session.save(obj);
			tx.commit();
			blResult = true;
		}catch(HibernateException e){

			if(tx != null){
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			}
			blResult = false;
			logger.error("", e);

		}catch(Exception e){

			// Non-Hibernate failures also return false, but they are only logged.
			blResult = false;
			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return blResult;

	}

	/**
	 * 删除多个sql
	 * @param sqlEntity
	 * @return
	 */
	public static boolean deleteMultiSql(String[] sqlEntity){
		boolean blResult = false;
		Session session = null;
		Transaction tx = null;

		try{
			session = getSession();
			tx = session.beginTransaction();
			for(int i=0; i<sqlEntity.length; i++){
				session.delete(sqlEntity[i]);
			}
			tx.commit();
			blResult = true;
		}catch(HibernateException e){

			if(tx != null){
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			}
			blResult = false;
			logger.error("", e);

		}catch(Exception e){

			blResult = false;
			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return blResult;

	}

	/**
	 * 删除一个对象
	 * @param obj
	 * @return
	 */
	public static boolean deleteObject(Object obj) {
		boolean bl=false;
		Session session = null;
		Transaction tx = null;

		try{
			session = getSession();
			tx = session.beginTransaction();
			session.delete(obj);
			tx.commit();
			bl=true;

		}catch(HibernateException e){

			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			bl = false;
			logger.error("", e);

		}catch(Exception e){

			bl = false;
			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return bl;

	}

	/**
	 * Deletes every object matched by the query, then saves each element of list, all within one
	 * transaction. bl is assigned on every path, so it needs no initial value.
	 */
	public static boolean doDeleteAndAdd(String sql,ArrayList list) {
		Session session = null;
		Transaction tx = null;
		boolean bl;
		try{
			session = getSession();
			tx = session.beginTransaction();
			session.delete(sql);
			for(int l=0;l<list.size();l++){
				session.save(list.get(l));
			}
			tx.commit();
			bl=true;
		}catch(HibernateException e){
			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			bl = false;
			logger.error("", e);
		}catch(Exception e){
			bl = false;
			logger.error("", e);
		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}
		}
		return bl;
	}

	/**
	 * 根据sql语句删除对象.
	 * @param sql
	 * @return int 删除的对象数，失败时为 -1
	 */
	public static int deleteObjects(String sql) {

		int result = 0;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			// delete returns how many objects the query matched and removed, so 0 means nothing
			// matched; -1 below marks failure.
			result = session.delete(sql);
			tx.commit();

		}catch(HibernateException e){

			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);
			result = -1;

		}catch(Exception e){

			logger.error("", e);
			result = -1;

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return result;

	}

	/**
	 * Does the same delete as deleteObjects(String), but discards the count and reports only
	 * success or failure.
	 */
	public static boolean deleteObjectsHql(String sql) {

		boolean blResult = false;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			session.delete(sql);
			tx.commit();
			blResult = true;

		}catch(HibernateException e){

			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);
			blResult = false;

		}catch(Exception e){

			blResult = false;
			logger.error("", e);

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return blResult;

	}

	/**
	 * 根据查询对象删除对象.
	 * @param sql
	 * @param value
	 * @param type
	 * @return int 删除的对象数，失败时为 -1
	 */
	public static int deleteObjects(String sql, Object value, Type type) {

		int result = 0;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			// value is bound to the query's single ? placeholder as type before the matching
			// objects are deleted.
			result = session.delete(sql,value,type);
			tx.commit();

		}catch(HibernateException e){

			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);
			result = -1;

		}catch(Exception e){

			logger.error("", e);
			result = -1;

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return result;

	}

	/**
	 * 从对象数组中获得值（根据sql删除）.
	 * @param sql
	 * @param values
	 * @param types
	 * @return int 删除的对象数，失败时为 -1
	 */
	public static int deleteObjects(String sql, Object[] values, Type[] types) {

		int result = 0;
		Session session = null;
		Transaction tx = null;

		try{

			session = getSession();
			tx = session.beginTransaction();
			// Binds values[i] with types[i] to each ? in order, then deletes every object that
			// matches.
			result = session.delete(sql, values, types);
			tx.commit();

		}catch(HibernateException e){

			if(tx != null)
				try {
					tx.rollback();
				} catch (HibernateException he) {
					logger.error("", he);
				}
			logger.error("", e);
			result = -1;

		}catch(Exception e){

			logger.error("", e);
			result = -1;

		}finally{

			try {
				closeSession();
			} catch (HibernateException e) {
				e.printStackTrace();
				logger.error(e);
			}

		}

		return result;

	}

}
