-- Company tables the agent reads and writes (H2). Run on every connection, so each statement is idempotent.

-- delivery requests: the company inserts orderno, recvnm, recvaddr, recvtel, goodsnm; the agent numbers them (reqno) and marks them sent
CREATE TABLE IF NOT EXISTS DEL_REQ (orderno VARCHAR(30) PRIMARY KEY, reqno VARCHAR(30), recvnm VARCHAR(100),
	recvaddr VARCHAR(300), recvtel VARCHAR(30), goodsnm VARCHAR(200), sendyn CHAR(1) DEFAULT 'N' NOT NULL);
-- return requests: the company inserts every column but sendyn
CREATE TABLE IF NOT EXISTS RETURN_REQ (orderno VARCHAR(30) PRIMARY KEY, reqno VARCHAR(30), recvnm VARCHAR(100),
	recvaddr VARCHAR(300), recvtel VARCHAR(30), goodsnm VARCHAR(200), sendyn CHAR(1) DEFAULT 'N' NOT NULL);
-- request results (A) and delivery results (D)
CREATE TABLE IF NOT EXISTS DEL_RESULT (orderno VARCHAR(30), reqno VARCHAR(30), regino VARCHAR(30), resultcd VARCHAR(10),
	resultmsg VARCHAR(300), resultdt VARCHAR(20), PRIMARY KEY (orderno, resultcd));
-- requests the postal service refused
CREATE TABLE IF NOT EXISTS DEL_REQ_ERROR (orderno VARCHAR(30) PRIMARY KEY, reqno VARCHAR(30), resultmsg VARCHAR(300), resultdt VARCHAR(20));

-- registered-mail requests: N new, R being sent, Y sent
CREATE TABLE IF NOT EXISTS REGI_REQ (reqno VARCHAR(30) PRIMARY KEY, recvnm VARCHAR(100), recvaddr VARCHAR(300),
	sendyn CHAR(1) DEFAULT 'N' NOT NULL);
CREATE TABLE IF NOT EXISTS REGI_DELIV_RESULT (reqno VARCHAR(30) PRIMARY KEY, regino VARCHAR(30), delivstat VARCHAR(20),
	delivdt VARCHAR(20), signimg VARCHAR(100));
CREATE TABLE IF NOT EXISTS REGI_IMAGE_RESULT (reqno VARCHAR(30) PRIMARY KEY, regino VARCHAR(30), delivstat VARCHAR(20),
	delivdt VARCHAR(20), signimg VARCHAR(100));
-- results whose insert failed
CREATE TABLE IF NOT EXISTS REGI_RESULT_ERROR (reqno VARCHAR(30), regino VARCHAR(30), delivstat VARCHAR(20), delivdt VARCHAR(20));

-- kotrans detail rows to send (N new, R being sent, Y sent) and what comes back
CREATE TABLE IF NOT EXISTS KOTRANS_REQ (transno VARCHAR(30) PRIMARY KEY, regino VARCHAR(30), amt INT, sendyn CHAR(1) DEFAULT 'N' NOT NULL);
CREATE TABLE IF NOT EXISTS KOTRANS_MASTER (compcd VARCHAR(30), transcnt INT, totamt INT, recvdt TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS KOTRANS_DETAIL (transno VARCHAR(30) PRIMARY KEY, regino VARCHAR(30), amt INT);
