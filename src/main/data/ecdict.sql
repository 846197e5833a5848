-- ecdict: English–Chinese entries, one table per first letter, dict_a … dict_z, and dict_other
-- for words that start with anything else: the names CommonUtil.seleceWhichDb gives a word.
-- description is the HTML WordDetail shows (styled by assets/dict.css):
--   <h2>word</h2><h5>[American phonetic]</h5><ol><li><h4>meaning</h4></li>…</ol>
-- The entries are built from the word list of ect.sql, which build/make_assets.py attaches as "src".

CREATE TEMP VIEW entry AS
SELECT lower(substr(word, 1, 1)) AS letter, word,
       '<h2>' || word || '</h2><h5>[' || spell_us || ']</h5><ol><li><h4>'
       || replace(tran, '；', '</h4></li><li><h4>') || '</h4></li></ol>' AS description
FROM src.word;

CREATE TABLE dict_a (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_b (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_c (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_d (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_e (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_f (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_g (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_h (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_i (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_j (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_k (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_l (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_m (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_n (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_o (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_p (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_q (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_r (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_s (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_t (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_u (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_v (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_w (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_x (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_y (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_z (word TEXT NOT NULL, description TEXT);
CREATE TABLE dict_other (word TEXT NOT NULL, description TEXT);

INSERT INTO dict_a (word, description) SELECT word, description FROM entry WHERE letter = 'a' ORDER BY word;
INSERT INTO dict_b (word, description) SELECT word, description FROM entry WHERE letter = 'b' ORDER BY word;
INSERT INTO dict_c (word, description) SELECT word, description FROM entry WHERE letter = 'c' ORDER BY word;
INSERT INTO dict_d (word, description) SELECT word, description FROM entry WHERE letter = 'd' ORDER BY word;
INSERT INTO dict_e (word, description) SELECT word, description FROM entry WHERE letter = 'e' ORDER BY word;
INSERT INTO dict_f (word, description) SELECT word, description FROM entry WHERE letter = 'f' ORDER BY word;
INSERT INTO dict_g (word, description) SELECT word, description FROM entry WHERE letter = 'g' ORDER BY word;
INSERT INTO dict_h (word, description) SELECT word, description FROM entry WHERE letter = 'h' ORDER BY word;
INSERT INTO dict_i (word, description) SELECT word, description FROM entry WHERE letter = 'i' ORDER BY word;
INSERT INTO dict_j (word, description) SELECT word, description FROM entry WHERE letter = 'j' ORDER BY word;
INSERT INTO dict_k (word, description) SELECT word, description FROM entry WHERE letter = 'k' ORDER BY word;
INSERT INTO dict_l (word, description) SELECT word, description FROM entry WHERE letter = 'l' ORDER BY word;
INSERT INTO dict_m (word, description) SELECT word, description FROM entry WHERE letter = 'm' ORDER BY word;
INSERT INTO dict_n (word, description) SELECT word, description FROM entry WHERE letter = 'n' ORDER BY word;
INSERT INTO dict_o (word, description) SELECT word, description FROM entry WHERE letter = 'o' ORDER BY word;
INSERT INTO dict_p (word, description) SELECT word, description FROM entry WHERE letter = 'p' ORDER BY word;
INSERT INTO dict_q (word, description) SELECT word, description FROM entry WHERE letter = 'q' ORDER BY word;
INSERT INTO dict_r (word, description) SELECT word, description FROM entry WHERE letter = 'r' ORDER BY word;
INSERT INTO dict_s (word, description) SELECT word, description FROM entry WHERE letter = 's' ORDER BY word;
INSERT INTO dict_t (word, description) SELECT word, description FROM entry WHERE letter = 't' ORDER BY word;
INSERT INTO dict_u (word, description) SELECT word, description FROM entry WHERE letter = 'u' ORDER BY word;
INSERT INTO dict_v (word, description) SELECT word, description FROM entry WHERE letter = 'v' ORDER BY word;
INSERT INTO dict_w (word, description) SELECT word, description FROM entry WHERE letter = 'w' ORDER BY word;
INSERT INTO dict_x (word, description) SELECT word, description FROM entry WHERE letter = 'x' ORDER BY word;
INSERT INTO dict_y (word, description) SELECT word, description FROM entry WHERE letter = 'y' ORDER BY word;
INSERT INTO dict_z (word, description) SELECT word, description FROM entry WHERE letter = 'z' ORDER BY word;
INSERT INTO dict_other (word, description) SELECT word, description FROM entry WHERE letter NOT BETWEEN 'a' AND 'z' ORDER BY word;

DROP VIEW entry;
