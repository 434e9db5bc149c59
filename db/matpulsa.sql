-- The bundled database: the schema of version 31 and its seed rows. The build turns this file
-- into the asset "matpulsa" with sqlite3; StartupTask copies that asset on first start.
BEGIN;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE telco (
  telco_id INTEGER PRIMARY KEY NOT NULL,
  value TEXT,
  name TEXT,
  isactive TEXT NOT NULL DEFAULT ('Y'),
  created DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP),
  updated DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP),
  isupdatecontact TEXT NOT NULL DEFAULT ('Y'),
  color TEXT DEFAULT '000',
  networkoperator1 TEXT,
  networkoperator2 TEXT,
  iscdma TEXT NOT NULL DEFAULT ('N'));

INSERT INTO telco (telco_id, value, name, isactive, color, networkoperator1, networkoperator2, iscdma) VALUES
  (0, 'Other', 'OTHER', 'Y', '000000', NULL, NULL, 'N'),
  (1, 'XL', 'XL', 'Y', '2eace2', '51011', NULL, 'N'),
  (2, 'Telkomsel', 'TELKOMSEL', 'Y', 'ea516f', '51010', NULL, 'N'),
  (3, 'Indosat', 'INDOSAT', 'Y', 'f8e208', '51001', '51021', 'N'),
  (4, 'Smartfren', 'SMARTFREN', 'Y', '89b8ff', '51009', '51028', 'Y'),
  (5, 'Three', '3', 'Y', '37ff90', '51089', NULL, 'N'),
  (6, 'Axis', 'AXIS', 'Y', 'd908f8', '51008', NULL, 'N'),
  (7, 'Esia', 'ESIA', 'Y', '002e74', NULL, NULL, 'N'),
  (8, 'Flexi', 'FLEXI', 'N', 'ff5837', NULL, NULL, 'N'),
  (9, 'StarOne', 'STARONE', 'N', '197b50', NULL, NULL, 'N');

CREATE TABLE prefix (
  prefix_id INTEGER PRIMARY KEY NOT NULL,
  prefix TEXT,
  telco_id INTEGER,
  isactive TEXT NOT NULL DEFAULT ('Y'),
  created DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP),
  updated DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP));

INSERT INTO prefix (telco_id, prefix) VALUES
  (1, '62817'), (1, '62818'), (1, '62819'),
  (2, '62811'), (2, '62812'), (2, '62813'), (2, '62821'), (2, '62822'), (2, '62823'),
  (2, '62851'), (2, '62852'), (2, '62853'),
  (3, '62814'), (3, '62815'), (3, '62816'), (3, '62855'), (3, '62856'), (3, '62857'), (3, '62858'),
  (4, '62881'), (4, '62882'), (4, '62883'), (4, '62884'), (4, '62885'), (4, '62886'), (4, '62887'),
  (4, '62888'), (4, '62889'),
  (5, '62895'), (5, '62896'), (5, '62897'), (5, '62898'), (5, '62899'),
  (6, '62831'), (6, '62832'), (6, '62833');

CREATE TABLE apnlist (
  apnlist_id INTEGER PRIMARY KEY NOT NULL,
  created DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  updated DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  name TEXT,
  telco_id NUMERIC,
  isactive TEXT DEFAULT ('Y'));

INSERT INTO apnlist (telco_id, name) VALUES
  (2, 'internet'), (3, 'satelindogprs'), (5, '3'), (4, 'smart'), (4, 'smartfren'), (4, 'm8'), (1, 'internet');

CREATE TABLE simcard (
  simcard_id INTEGER PRIMARY KEY NOT NULL,
  msisdn TEXT,
  telco_id INTEGER NOT NULL,
  product_id INTEGER,
  isactive TEXT NOT NULL DEFAULT ('Y'),
  created DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP),
  updated DATETIME NOT NULL DEFAULT (CURRENT_TIMESTAMP),
  slotno INTEGER NOT NULL DEFAULT (1),
  simserialno TEXT,
  networkoperator TEXT,
  networkoperatorname TEXT,
  subsriberid TEXT,
  isconfirmed TEXT NOT NULL DEFAULT ('N'));

CREATE TABLE calllog (
  calllog_id INTEGER PRIMARY KEY NOT NULL,
  call_id INTEGER,
  address TEXT,
  telco TEXT,
  telco_id INTEGER,
  contact_id INTEGER,
  duration INTEGER,
  type INTEGER,
  status INTEGER,
  simserialno TEXT,
  isprocessed TEXT DEFAULT ('N'),
  created TEXT,
  updated TEXT);

CREATE TABLE smslog (
  smslog_id INTEGER PRIMARY KEY NOT NULL,
  sms_id INTEGER,
  smsindex INTEGER DEFAULT 0,
  address TEXT,
  simserialno TEXT,
  telco TEXT,
  telco_id INTEGER,
  type INTEGER,
  status INTEGER,
  isprocessed TEXT DEFAULT ('N'),
  created TEXT,
  updated TEXT);

CREATE TABLE dailycallsummary (
  id INTEGER PRIMARY KEY NOT NULL,
  calldate TEXT,
  datacount INTEGER,
  durationtotal INTEGER,
  simserialno TEXT,
  telco TEXT,
  telco_id INTEGER,
  isincoming TEXT,
  created TEXT,
  updated TEXT);

CREATE TABLE dailysmssummary (
  id INTEGER PRIMARY KEY NOT NULL,
  smsdate TEXT,
  datacount INTEGER,
  simserialno TEXT,
  telco TEXT,
  telco_id INTEGER,
  isincoming TEXT,
  created TEXT,
  updated TEXT);

CREATE TABLE dailydatasummary (
  id INTEGER PRIMARY KEY NOT NULL,
  created TEXT,
  updated TEXT,
  simserialno TEXT,
  date TEXT,
  rxbytes NUMERIC,
  txbytes NUMERIC,
  type INTEGER,
  packagename TEXT,
  appname TEXT);

CREATE TABLE datausage (
  id INTEGER PRIMARY KEY NOT NULL,
  created TEXT,
  updated TEXT,
  simserialno TEXT,
  isprocessed TEXT,
  type INTEGER,
  trxtime TEXT,
  packagename TEXT,
  rxbytes NUMERIC,
  uid INTEGER,
  txbytes NUMERIC,
  applicationname TEXT);

CREATE TABLE datasummary (
  id INTEGER PRIMARY KEY NOT NULL,
  created TEXT,
  updated TEXT,
  simserialno TEXT,
  date TEXT,
  rxbytes NUMERIC,
  txbytes NUMERIC,
  type NUMERIC,
  networktype TEXT);

CREATE TABLE windowaccess (
  id INTEGER PRIMARY KEY NOT NULL,
  window TEXT,
  sent TEXT,
  created TEXT,
  updated TEXT);

COMMIT;
PRAGMA user_version=31;
