CREATE TABLE game (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    game_timestamp INTEGER,
    game_deal_id INTEGER,
    game_type TEXT,
    game_draw3 INTEGER,
    game_finished INTEGER,
    game_win INTEGER,
    game_undo_moves INTEGER,
    game_time INTEGER,
    game_score INTEGER,
    game_moves INTEGER,
    game_data BLOB
);
CREATE VIEW game_stats AS
SELECT
    game_type,
    game_draw3,
    total,
    won,
    CAST(ROUND(100.0 * won / total) AS INTEGER) AS won_ratio,
    total - won AS lost,
    100 - CAST(ROUND(100.0 * won / total) AS INTEGER) AS lost_ratio,
    wins_without_undo,
    CASE WHEN won > 0 THEN CAST(ROUND(100.0 * wins_without_undo / won) AS INTEGER) ELSE 0 END AS wins_without_undo_ratio,
    time_total,
    time_win_min,
    time_win_max,
    time_win_avg,
    score_total,
    score_min,
    score_max,
    score_avg
FROM (
    SELECT
        game_type,
        game_draw3,
        COUNT(*) AS total,
        SUM(game_win <> 0) AS won,
        SUM(game_win <> 0 AND game_undo_moves = 0) AS wins_without_undo,
        SUM(game_time) AS time_total,
        IFNULL(MIN(CASE WHEN game_win <> 0 THEN game_time END), 0) AS time_win_min,
        IFNULL(MAX(CASE WHEN game_win <> 0 THEN game_time END), 0) AS time_win_max,
        IFNULL(CAST(AVG(CASE WHEN game_win <> 0 THEN game_time END) AS INTEGER), 0) AS time_win_avg,
        SUM(game_score) AS score_total,
        MIN(game_score) AS score_min,
        MAX(game_score) AS score_max,
        CAST(AVG(game_score) AS INTEGER) AS score_avg
    FROM game
    GROUP BY game_type, game_draw3
);
